package com.lorvivo.copd.activity.mypaient;

/**
 * The SpO2 dashboard for CMS50S oximeter reports (casetype 24), started with the same uid,
 * report_id and pdf_url extras as DashboardActivity.
 */
public class CMS50SDashboardActivity extends DashboardActivity {
}
