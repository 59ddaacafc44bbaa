/*
 * Links a diagnosis to a patient by uid, with parameter and gold values as strings.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class PatientInfoDiagnosisData implements Serializable {
    public String patientUid;
    public String parameter;
    public String gold;
    public String id;
}
