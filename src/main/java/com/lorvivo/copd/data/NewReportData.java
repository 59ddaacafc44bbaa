/*
 * A page of report details (plist) with its count kept as text.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;
import java.util.ArrayList;

public class NewReportData implements Serializable {
    public String count;
    public ArrayList<NewReportDataDetail> plist;
}
