package com.lorvivo.copd.activity.mypaient;

import com.lorvivo.copd.R;

/**
 * Shows the lung-function report (casetype 5, version 1) from its "pdf_url" file, under its
 * own title.
 */
public class P10DashboardActivity extends ReportViewActivity {

    @Override
    protected int getTitleRes() {
        return R.string.p10_report_title;
    }
}
