package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class QuestionInfoAnswerManzufeiData implements Serializable {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;

    public int ShortnessOfBreathScore;
    public int CoughScore;

    public int DailyLifeScore;
    public int SmokedAtLeast100Score;
    public int AgeScore;

    public int t;

    /**
     * t is reset first, so repeated calls give the same sum.
     */
    public void updateScore() {
        t = 0;

        t += ShortnessOfBreathScore;
        t += CoughScore;

        t += DailyLifeScore;
        t += SmokedAtLeast100Score;
        t += AgeScore;
    }

    /**
     * Totals of 5 or more and of 1 to 4 get a message. A total of 0 or less returns "".
     */
    public String getTipString() {
        String tipText = "";

        if (t >= 5) {
            tipText = "说明您的呼吸问题可能是慢性阻塞性肺疾病(COPD)导致";
        } else if (t >= 1 && t < 5) {
            tipText = "如果您存在呼吸问题,请让医生评估呼吸问题的类型";
        }

        return tipText;
    }
}
