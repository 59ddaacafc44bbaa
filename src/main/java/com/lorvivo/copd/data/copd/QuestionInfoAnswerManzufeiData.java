/*
 * Five answers with per-answer scores. updateScore sums them into totalScore, saved under "t", and
 * getTipString turns that sum into advice, so set the scores and call updateScore before reading
 * the tip.
 */
package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionInfoAnswerManzufeiData implements Serializable {
    @SerializedName("a")
    public String shortnessOfBreathAnswer;
    @SerializedName("b")
    public String coughAnswer;
    @SerializedName("c")
    public String dailyLifeAnswer;
    @SerializedName("d")
    public String smokedAtLeast100Answer;
    @SerializedName("e")
    public String ageAnswer;

    public int ShortnessOfBreathScore;
    public int CoughScore;

    public int DailyLifeScore;
    public int SmokedAtLeast100Score;
    public int AgeScore;

    @SerializedName("t")
    public int totalScore;

    /**
     * totalScore is reset first, so repeated calls give the same sum.
     */
    public void updateScore() {
        totalScore = 0;

        totalScore += ShortnessOfBreathScore;
        totalScore += CoughScore;

        totalScore += DailyLifeScore;
        totalScore += SmokedAtLeast100Score;
        totalScore += AgeScore;
    }

    /**
     * A total of 5 or more links the breathing problem to COPD, and 1 to 4 advises a doctor's
     * assessment. A total of 0 or below returns an empty string.
     */
    public String getTipString() {
        String tipText = "";

        if (totalScore >= 5) {
            tipText = "说明您的呼吸问题可能是慢性阻塞性肺疾病(COPD)导致";
        } else if (totalScore >= 1 && totalScore < 5) {
            tipText = "如果您存在呼吸问题,请让医生评估呼吸问题的类型";
        }

        return tipText;
    }
}
