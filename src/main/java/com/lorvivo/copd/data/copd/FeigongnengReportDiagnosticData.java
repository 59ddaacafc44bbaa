/*
 * Wraps one FeigongnengDiagnosisData, which stays null until assigned.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class FeigongnengReportDiagnosticData implements Serializable {
    public FeigongnengDiagnosisData diagnosis;
}
