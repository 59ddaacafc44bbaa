/*
 * Smoking answers plus a derived total. Cigarettes per day are divided by 20 and multiplied by
 * years plus months/12, with rounding to one decimal. For example, 10 a day for 5 years 6 months
 * gives 0.5 × 5.5 = 2.75, stored as 2.8.
 */
package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class SmokeInfo implements Serializable { // 吸烟信息
    /**
     * Gson uses the short keys "a" to "e", while total is keyed by its field name.
     */
    @SerializedName("a")
    public int smokingStatus = 0;

    /**
     * 每天抽多少根
     */
    @SerializedName("b")
    public int cigarettesPerDay = 0;

    /**
     * 吸烟多少年
     */
    @SerializedName("c")
    public int yearsSmoked = 0;


    /**
     * 吸几个月
     */
    @SerializedName("d")
    public int extraMonthsSmoked = 0;

    @SerializedName("e")
    public int smokingFrequency = 0;

    /**
     * 数值
     */
    public float total = 0;

    /**
     * 更新数值
     */
    public void updateAverageCigaret() {
        //转换数值：每天支数/20 乘以吸烟年数（月数折算为年，保留一位小数）
        total = Float.parseFloat(String.format(Locale.US, "%.1f", cigarettesPerDay / 20f * (yearsSmoked + Float.parseFloat(String.format(Locale.US, "%.1f", extraMonthsSmoked / 12f)))));
    }
}
