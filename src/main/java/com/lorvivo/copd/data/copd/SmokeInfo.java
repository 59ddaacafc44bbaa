package com.lorvivo.copd.data.copd;

import java.io.Serializable;
import java.util.Locale;

public class SmokeInfo implements Serializable { // 吸烟信息
    public int a = 0;

    /**
     * 每天抽多少根
     */
    public int b = 0;

    /**
     * 吸烟多少年
     */
    public int c = 0;


    /**
     * 吸几个月
     */
    public int d = 0;

    public int e = 0;

    /**
     * 数值
     */
    public float total = 0;

    /**
     * 更新数值
     */
    public void updateAverageCigaret() {
        //转换数值：每天支数/20 乘以吸烟年数（月数折算为年，保留一位小数）
        total = Float.parseFloat(String.format(Locale.US, "%.1f", b / 20f * (c + Float.parseFloat(String.format(Locale.US, "%.1f", d / 12f)))));
    }
}
