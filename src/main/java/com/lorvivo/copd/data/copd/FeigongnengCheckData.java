/*
 * Twelve measurement values, all kept as strings; FeigongnengAnalyResultData holds five of these,
 * one in each of its result fields.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class FeigongnengCheckData implements Serializable {
    public String pef;
    public String peft;
    public String fev1;
    public String fef75;
    public String fef50;
    public String fef25;
    public String fvc;
    public String fet;
    public String eotv;
    public String fef2575;
    public String ev;
    public String fev1per;


}
