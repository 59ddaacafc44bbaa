/*
 * Groups a patient record, questionnaire results keyed by string, and a diagnosis. Each is created
 * empty, so a fresh instance has no null parts.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PatientInfoData implements Serializable {
    public PatientInfoPatientData patient = new PatientInfoPatientData();
    public Map<String, PatientInfoQuestionData> question = new HashMap<String, PatientInfoQuestionData>();
    public PatientInfoDiagnosisData diagnosis = new PatientInfoDiagnosisData();
}
