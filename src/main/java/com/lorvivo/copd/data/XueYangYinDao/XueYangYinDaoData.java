/*
 * Report record of four strings. report_diagnostic is held as raw text here, not as a
 * Report_diagnostic object.
 */
package com.lorvivo.copd.data.XueYangYinDao;

public class XueYangYinDaoData {
    public String report_time  ;
    public String report_dashboard  ;
    public String casefid  ;
    public String report_diagnostic ;
}
