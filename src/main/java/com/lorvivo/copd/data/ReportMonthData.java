/*
 * A flat record whose counts default to 0.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

/**
 * One day of a month's reports: the day ("yyyy-MM-dd") and its count of each report type.
 */
public class ReportMonthData implements Serializable {
    public String day;
    public int spocount;
    public int p10count;
    public int xindiancount;
    public int mailvcount;
}
