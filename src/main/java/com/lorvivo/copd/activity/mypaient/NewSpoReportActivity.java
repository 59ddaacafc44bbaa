package com.lorvivo.copd.activity.mypaient;

/**
 * The SpO2 dashboard for hypoxemia reports (casetype 26). It gets report_id and pdf_url but no
 * uid, so the report page is looked up by report_id alone.
 */
public class NewSpoReportActivity extends DashboardActivity {
}
