package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class QuestionInfoAnswerCOPDSQData implements Serializable {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;

    public int AgeScore;
    public int SmokingScore;
    public int WeightIndexScore;
    public int WhetherCoughScore;
    public int WhetherShortOfBreathScore;
    public int CookingFuelScore;
    public int WhetherSickScore;
    public int t;

    /**
     * t is reset first, so calling this again does not double count.
     */
    public void updateScore() {
        t = 0;

        t += AgeScore;
        t += SmokingScore;
        t += WeightIndexScore;
        t += WhetherCoughScore;
        t += WhetherShortOfBreathScore;
        t += CookingFuelScore;
        t += WhetherSickScore;
    }

    /**
     * The bands are 16 or more, 10 to 15, and 9 or less. Every int falls in exactly one band, so
     * the text is never empty; a total of 12 gives the middle message.
     */
    public String getTipString() {
        String tipText = "";

        if (t >= 16) {
            tipText = "提示慢阻肺疾病,建议进一步诊断";
        } else if (t >= 10 && t <= 15) {
            tipText = "您可能有慢阻肺风险";
        } else if (t <= 9) {
            tipText = "慢性阻塞性肺疾病风险较低";
        }

        return tipText;
    }
}
