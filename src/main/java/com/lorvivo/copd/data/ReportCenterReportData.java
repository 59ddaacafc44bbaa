/*
 * One report-center row: the patient's uid and uname plus the report's fields, all kept as text.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class ReportCenterReportData implements Serializable {
    public String id;
    public String uid;
    public String uname;
    public String casetype;
    public String typename;
    public String report_time;
    public String reportfilename;
}
