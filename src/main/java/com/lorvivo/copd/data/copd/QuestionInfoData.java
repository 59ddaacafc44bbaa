/*
 * One questionnaire row; answer, score and completion are plain strings with no parsing here.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class QuestionInfoData implements Serializable {
    public String id;
    public String type;
    public String score;
    public String completion;
    public String answer;
    public String patientUid;
}
