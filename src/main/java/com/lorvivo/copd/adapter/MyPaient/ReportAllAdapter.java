/*
 * Binds a caller-owned list of report details to RecyclerView rows. Each row shows the type name,
 * severity name and report time. Every bind also installs a fresh click handler that forwards the
 * row's position to the single OnItemClickListener.
 */
package com.lorvivo.copd.adapter.MyPaient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.NewReportDataDetail;

import java.util.List;

/**
 * One row per report of a patient: its type name, severity and report time. A tap is passed to
 * the OnItemClickListener with the row's position in the list.
 */
public class ReportAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference and never copied, so DaySpoReportListAdapter and other callers fill this
     * same list and then notify.
     */
    private List<NewReportDataDetail> reportDatas;
    private OnItemClickListener mOnItemClickListener;

    public ReportAllAdapter(Context context, List<NewReportDataDetail> reportDatas) {
        this.context = context;
        this.reportDatas = reportDatas;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return reportDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_report_list, parent, false);
        // No click handling is set here. onBindViewHolder attaches it, because the handler
        // captures the bound position.
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView servityText;
        public TextView dateText;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.report_name_id);
            servityText = (TextView) itemView.findViewById(R.id.report_servity_id);
            dateText = (TextView) itemView.findViewById(R.id.report_date_id);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        NewReportDataDetail detail = reportDatas.get(position);
        viewHolder.nameText.setText(detail.typename);
        // A report without a severity object shows an empty text instead of throwing on
        // detail.severity.name.
        viewHolder.servityText.setText(detail.severity == null ? "" : detail.severity.name);
        viewHolder.dateText.setText(detail.report_time);
        // A recycled view gets a new listener on every bind, replacing the old one. The row
        // therefore reports the position it was last bound with.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the tap happens, so setOnItemClickListener may be
                // called after binding.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }
}
