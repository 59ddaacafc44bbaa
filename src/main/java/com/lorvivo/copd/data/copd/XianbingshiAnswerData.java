/*
 * Questionnaire answers stored under one-letter JSON keys "a" to "l". Each field is an int, and 0
 * is both the initial value and what remains when a key is absent. The yes/no answers and the
 * counts of years or months share this int form.
 */
package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//现病史问卷回答内容
public class XianbingshiAnswerData implements Serializable {
    /**
     * Renaming a field is harmless, but changing a key letter breaks reading stored answers.
     */
    @SerializedName("a")
    public int hasCough = 0;
    @SerializedName("b")
    public int coughsOften = 0;
    @SerializedName("c")
    public int coughOver3MonthsAYear = 0;
    @SerializedName("d")
    public int coughYears = 0;
    @SerializedName("e")
    public int coughExtraMonths = 0;
    @SerializedName("f")
    public int worstCoughMonth = 0;
    @SerializedName("g")
    public int hasSputum = 0;
    @SerializedName("h")
    public int sputumOften = 0;
    @SerializedName("i")
    public int sputumOver3MonthsAYear = 0;
    @SerializedName("j")
    public int sputumYears = 0;
    @SerializedName("k")
    public int hasDyspnea = 0;
    @SerializedName("l")
    public int noSymptoms = 0;
}
