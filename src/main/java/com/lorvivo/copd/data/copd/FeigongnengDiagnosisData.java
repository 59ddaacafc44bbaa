/*
 * Diagnosis block made of string fields plus analy_result, a list of FeigongnengAnalyResultData
 * that stays null until assigned.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;
import java.util.ArrayList;

public class FeigongnengDiagnosisData implements Serializable {
    public String isyy;
    public String typename;
    public String plumage;
    public String type;
    public ArrayList<FeigongnengAnalyResultData> analy_result;
    public String total;
    public String smoker;
    public String title;
    public String physician;
    public String severity;
    public String severityname;
    public String content;
    public String operator;
}
