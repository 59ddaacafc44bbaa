/*
 * Feeds a RecyclerView with follow-up records from a list that the caller owns and changes. Each
 * row view is created once with the adapter itself as its click listener. Binding writes the texts
 * and stores the position in the view's tag. onClick reads that tag back and forwards the view and
 * position to the single OnItemClickListener, if one is set.
 */
package com.lorvivo.copd.adapter.MyPaient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.copd.Diagnostic.EGoldGroup;
import com.lorvivo.copd.data.copd.SuifangInfoData;

import java.util.ArrayList;

/**
 * One row per follow-up record: creation time, doctor, GOLD group and programme. Only the raw
 * fields are read; GetInfos() is never called here, because the item later travels in an Intent
 * and its parsed hospital records are not Serializable.
 */
public class COPDSuiFangListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * The list is held by reference, so the caller must call a notify method after changing it, or
     * rows and getItemCount drift apart.
     */
    private ArrayList<SuifangInfoData> suifangInfoDatas;
    private OnItemClickListener mOnItemClickListener;

    public COPDSuiFangListAdapter(Context context, ArrayList<SuifangInfoData> suifangInfoDatas) {
        this.context = context;
        this.suifangInfoDatas = suifangInfoDatas;
    }

    @Override
    public int getItemCount() {
        return suifangInfoDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.copd_suifang_list_item, parent, false);
        // Each holder's view gets one listener when it is created. Rebinding changes only the tag,
        // never the listener.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView doctorText;
        public TextView goldText;
        public TextView programmeText;

        public MyViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_suifang_time);
            doctorText = (TextView) itemView.findViewById(R.id.tv_suifang_doctor);
            goldText = (TextView) itemView.findViewById(R.id.tv_suifang_gold);
            programmeText = (TextView) itemView.findViewById(R.id.tv_suifang_programme);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        SuifangInfoData suifangInfoData = suifangInfoDatas.get(position);
        viewHolder.timeText.setText(suifangInfoData.createTime);
        viewHolder.doctorText.setText(suifangInfoData.doctorname);
        // gold holds "1".."4", shown as A..D.
        viewHolder.goldText.setText("GOLD " + EGoldGroup.GetGoldScore(suifangInfoData.gold));
        viewHolder.programmeText.setText(suifangInfoData.programmeTitle);
        // The tag holds the position at bind time; onClick hands it to the listener.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are silently ignored. Setting one later takes effect at the
        // next tap, with no rebind needed.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * There is only one listener: a second call replaces the first.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
