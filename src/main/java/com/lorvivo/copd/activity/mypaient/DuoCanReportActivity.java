/*
 * Keeps all of ReportViewActivity's loading and display, replacing only the title string resource
 * that the base class asks for.
 */
package com.lorvivo.copd.activity.mypaient;

import com.lorvivo.copd.R;

/**
 * Shows the vital-signs monitoring report (casetype 27) from its "pdf_url" file, under its own title.
 */
public class DuoCanReportActivity extends ReportViewActivity {

    @Override
    protected int getTitleRes() {
        return R.string.duocan_report_title;
    }
}
