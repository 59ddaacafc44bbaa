/*
 * A count plus the report-center rows that ReportCenterAdapter displays.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportCenterAllData implements Serializable {
    public int count;
    public ArrayList<ReportCenterReportData> list;
}
