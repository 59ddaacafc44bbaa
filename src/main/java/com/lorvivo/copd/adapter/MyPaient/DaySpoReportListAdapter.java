/*
 * Adds nothing to ReportAllAdapter except its name and a constructor taking an ArrayList. The list
 * is passed through by reference, so the caller's changes show after a notify.
 */
package com.lorvivo.copd.adapter.MyPaient;

import android.content.Context;

import com.lorvivo.copd.data.NewReportDataDetail;

import java.util.ArrayList;

/**
 * The rows of one patient's reports on one day, of any casetype; they look and click as in
 * ReportAllAdapter, whose OnItemClickListener this shares.
 */
public class DaySpoReportListAdapter extends ReportAllAdapter {

    public DaySpoReportListAdapter(Context context, ArrayList<NewReportDataDetail> spoDatas) {
        super(context, spoDatas);
    }
}
