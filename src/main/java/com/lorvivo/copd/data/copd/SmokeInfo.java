package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class SmokeInfo implements Serializable { // 吸烟信息
    public int smokingStatus = 0;

    /**
     * 每天抽多少根
     */
    public int cigarettesPerDay = 0;

    /**
     * 吸烟多少年
     */
    public int yearsSmoked = 0;


    /**
     * 吸几个月
     */
    public int extraMonthsSmoked = 0;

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
        total = Float.parseFloat(String.format("%.1f", cigarettesPerDay / 20f * (yearsSmoked + Float.parseFloat(String.format("%.1f", extraMonthsSmoked / 12f)))));
    }
}
