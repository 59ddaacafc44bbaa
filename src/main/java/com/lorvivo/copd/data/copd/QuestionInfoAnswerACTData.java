/*
 * Five answers with their scores, summed into TotalScore and mapped to an asthma control message.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class QuestionInfoAnswerACTData implements Serializable {
    public String Q1;
    public int Q1Score;

    public String Q2;
    public int Q2Score;

    public String Q3;
    public int Q3Score;

    public String Q4;
    public int Q4Score;

    public String Q5;
    public int Q5Score;

    public int TotalScore;

    public void updateScore() {
        TotalScore = Q1Score + Q2Score + Q3Score + Q4Score + Q5Score;
    }

    /**
     * Reads TotalScore as last computed, so call updateScore first. Totals of 5-15, 16-19 and
     * 20-25 select the three messages; anything else, such as 0 or 26, gives an empty string.
     */
    public String getTipString() {
        String tip = "";

        if (TotalScore >= 5 && TotalScore <= 15) {
            tip = "哮喘控制很差";
        } else if (TotalScore >= 16 && TotalScore <= 19) {
            tip = "哮喘控制不佳";
        } else if (TotalScore >= 20 && TotalScore <= 25) {
            tip = "哮喘得到很好控制";
        }

        return tip;
    }
}
