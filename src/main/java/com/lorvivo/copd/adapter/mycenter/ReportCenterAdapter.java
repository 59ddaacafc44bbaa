/*
 * Fills a ListView from a caller-owned list of report-center records. getView inflates a row only
 * when no view is handed in for recycling. It keeps the row's three TextViews in a ViewHolder
 * stored as the view's tag, and then writes the patient name, type name and report time on every
 * call.
 */
package com.lorvivo.copd.adapter.mycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvivo.copd.R;
import com.lorvivo.copd.data.ReportCenterReportData;

import java.util.ArrayList;

/**
 * One row per report of the doctor's patients in the chosen range: the patient's name, the
 * report's type name and its report time.
 */
public class ReportCenterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. The caller changes it and calls notifyDataSetChanged.
     */
    private ArrayList<ReportCenterReportData> reports;

    public ReportCenterAdapter(Context context, ArrayList<ReportCenterReportData> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not the report's id field, so it changes when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder in its tag, so the findViewById
        // lookups run only once per row view.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_report_center, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.report_center_name_id);
            holder.typeText = (TextView) view.findViewById(R.id.report_center_type_id);
            holder.timeText = (TextView) view.findViewById(R.id.report_center_time_id);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All three texts are set on every call, so a recycled row never keeps values from the
        // report it showed before.
        ReportCenterReportData report = reports.get(position);
        holder.nameText.setText(report.uname);
        holder.typeText.setText(report.typename);
        holder.timeText.setText(report.report_time);
        return view;
    }

    class ViewHolder {
        TextView nameText;
        TextView typeText;
        TextView timeText;
    }
}
