/*
 * Screening answers stored under keys "a" to "g", each paired with a score. updateScore sums the
 * seven scores into totalScore, saved under "t", and getTipString maps that total to a risk
 * message. The per-answer scores have no key mapping, so they serialize under their own field
 * names.
 */
package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionInfoAnswerCOPDSQData implements Serializable {
    @SerializedName("a")
    public String ageAnswer;
    @SerializedName("b")
    public String smokingAnswer;
    @SerializedName("c")
    public String weightIndexAnswer;
    @SerializedName("d")
    public String whetherCoughAnswer;
    @SerializedName("e")
    public String whetherShortOfBreathAnswer;
    @SerializedName("f")
    public String cookingFuelAnswer;
    @SerializedName("g")
    public String whetherSickAnswer;

    public int AgeScore;
    public int SmokingScore;
    public int WeightIndexScore;
    public int WhetherCoughScore;
    public int WhetherShortOfBreathScore;
    public int CookingFuelScore;
    public int WhetherSickScore;
    @SerializedName("t")
    public int totalScore;

    /**
     * totalScore is reset first, so calling this again does not double count.
     */
    public void updateScore() {
        totalScore = 0;

        totalScore += AgeScore;
        totalScore += SmokingScore;
        totalScore += WeightIndexScore;
        totalScore += WhetherCoughScore;
        totalScore += WhetherShortOfBreathScore;
        totalScore += CookingFuelScore;
        totalScore += WhetherSickScore;
    }

    /**
     * The three ranges cover every int, so a message is always returned. For example, a total of
     * 12 gives the possible-risk message, and 16 or more advises further diagnosis.
     */
    public String getTipString() {
        String tipText = "";

        if (totalScore >= 16) {
            tipText = "提示慢阻肺疾病,建议进一步诊断";
        } else if (totalScore >= 10 && totalScore <= 15) {
            tipText = "您可能有慢阻肺风险";
        } else if (totalScore <= 9) {
            tipText = "慢性阻塞性肺疾病风险较低";
        }

        return tipText;
    }
}
