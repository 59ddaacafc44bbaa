/*
 * Smaller record with only uid, check time, diagnostic text and file name.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class FeigongnengDetail implements Serializable {
    public String uid;
    public String checkTime;
    public String reportDiagnostic;
    public String reportFilename;
}
