/*
 * Report header with patient identity, body measures, check time, diagnostic text and file name,
 * all as strings, so values such as age need parsing before arithmetic.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class FeigongnengData implements Serializable {
    public String uid;
    public String id;
    public String checkTime;
    public String reportType;
    public String uname;
    public String sex;
    public String age;
    public String weight;
    public String height;
    public String birthday;
    public String reportDiagnostic;
    public String reportFilename;
}
