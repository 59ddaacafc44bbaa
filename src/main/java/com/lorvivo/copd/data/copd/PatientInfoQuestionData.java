/*
 * One questionnaire result row for a patient, with score and completion kept as strings.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class PatientInfoQuestionData implements Serializable {
    public String id;
    public String patientUid;
    public String type;
    public String score;
    public String completion;
}
