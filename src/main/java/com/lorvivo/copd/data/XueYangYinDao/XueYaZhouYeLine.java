/*
 * Chart point holding a time string, two night values and a PR string. setStarttime must run on
 * this point and on the list's first point before getXValue, or the private Date it reads is null.
 */
package com.lorvivo.copd.data.XueYangYinDao;

import java.util.Date;
import java.util.List;

public class XueYaZhouYeLine {
    //  时间
    public String starttime;

    public void setStarttime(String value) {
        starttime = value;
        times = new Date(starttime);
    }

    public String getStarttime() {
        return starttime;
    }

    //  夜间上极限
    public int NightSBPvalue;

    public void setNightSBPvalue(int value) {
        NightSBPvalue = value;

    }

    public int getNightSBPvalue() {
        return NightSBPvalue;
    }

    public int NightDBPvalue;

    public void setNightDBPvalue(int value) {
        NightDBPvalue = value;

    }

    public int getNightDBPvalue() {
        return NightDBPvalue;
    }

    public String PRvalue;

    public void setPRvalue(String value) {
        PRvalue = value;

    }

    public String getPRvalue() {
        return PRvalue;
    }

    private Date times;

    /**
     * Needs a non-empty list whose first element has its time set. The position is the hour, plus
     * 24 for each day after that element, plus the minutes as a fraction. So 08:15 one day later
     * gives 32.25.
     */
    public float getXValue(List<XueYaZhouYeLine> datalist) {
        int range = differentDaysByDate(datalist.get(0).times, times);
        return times.getHours() + 24 * range + times.getMinutes() / 60f;
    }

    /**
     * Same calendar-part rule as in LimitLineData. For a gap of one month or one year it returns
     * day2 alone. Example: the 10th to the 12th of one month gives 2.
     */
    private static int differentDaysByDate(Date date1, Date date2) {
        int year1 = date1.getYear();
        int year2 = date2.getYear();
        int month1 = date1.getMonth();
        int month2 = date2.getMonth();
        int day1 = date1.getDate();
        int day2 = date2.getDate();
        // 跨年时按上一年12月计
        int yearinterval = (year2 - year1) == 1 ? -1 : month1;
        int intervalMonth = month2 - yearinterval;
        int intervalDay = intervalMonth == 1 ? 0 : day1;
        return day2 - intervalDay;
    }
}
