package com.lorvivo.copd.data;

import java.io.Serializable;

/**
 * One report entry of a list: ids, type, file name, time and an optional severity.
 */
public class NewReportDataDetail implements Serializable {
    public String id;
    public String casetype;
    public String typename;
    public String reportfilename;
    public String version;
    public String report_time;
    /**
     * May be null. ReportAllAdapter shows an empty text in that case.
     */
    public Severity severity;

    public static class Severity implements Serializable {
        public String name;
    }
}
