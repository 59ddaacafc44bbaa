/*
 * Keeps all of ReportViewActivity's loading and display, replacing only the title string resource
 * that the base class asks for.
 */
package com.lorvivo.copd.activity.mypaient;

import com.lorvivo.copd.R;

/**
 * Shows the ambulatory blood pressure report (casetype 23) from its "pdf_url" file, under its own title.
 */
public class BPWReportActivity extends ReportViewActivity {

    @Override
    protected int getTitleRes() {
        return R.string.bpw_report_title;
    }
}
