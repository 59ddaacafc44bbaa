/*
 * One chart point for night limit lines, built from a time string. setStarttime is the only place
 * the private Date is set, so it must run on this point and on the list's first point before
 * getXValue. IsNight tests a separate time string against an hour window.
 */
package com.lorvivo.copd.data.XueYangYinDao;

import java.util.Date;
import java.util.List;

public class LimitLineData {
    //  时间
    public String starttime;

    /**
     * new Date(String) uses the deprecated platform parser and throws IllegalArgumentException on
     * text it cannot read.
     */
    public void setStarttime(String value){
        starttime = value;
        times = new Date(starttime);
     }
    public String getStarttime(){
        return starttime;
    }
    //  夜间上极限
    public int NightSBPvalue ;

    public void setNightSBPvalue(int value){
        NightSBPvalue = value;

    }

    public int getNightSBPvalue(){
        return NightSBPvalue;
    }

    //  夜间下极限
    public int NightDBPvalue ;

    public void setNightDBPvalue(int value){
        NightDBPvalue = value;

    }

    public int getNightDBPvalue(){
        return NightDBPvalue;
    }

    public String PRvalue   ;
    public void setPRvalue(String value){
        PRvalue = value;

    }

    public String getPRvalue(){
        return PRvalue;
    }

    private Date times ;
    private Date limittimes ;
    /**
     * The result is hours counted from midnight of the first point's day. Example: the first point
     * is at 22:00 on the 3rd and this one at 01:30 on the 4th, so 1 + 24*1 + 0.5 gives 25.5.
     */
    public float getXValue(List<LimitLineData> datalist){
        int range = differentDaysByDate(datalist.get(0).times, times);
        return   times.getHours() + 24*range + times.getMinutes()/60f;
    }

    /**
     * Compares only year, month and day of month. Within one month the result is day2 minus day1.
     * For the next month, or December to January, it is day2 alone, so the 31st to the 1st gives
     * 1.
     */
    private static int differentDaysByDate(Date date1,Date date2)
    {
        int year1 = date1.getYear();
        int year2 = date2.getYear();
        int month1 = date1.getMonth();
        int month2 = date2.getMonth();
        int day1 = date1.getDate();
        int day2 = date2.getDate();
        // 跨年时按上一年12月计
        int yearinterval = (year2 - year1) == 1 ? -1 : month1;
        int intervalMonth = month2 - yearinterval;
        int intervalDay = intervalMonth == 1 ? 0: day1;
        return day2 - intervalDay;
    }

    /**
     * Stores the parsed time in limittimes and treats hour 0 as 24. An end above the start is an
     * inclusive window; otherwise the window wraps midnight. So start 22 and end 6 accept 23, 3
     * and midnight, but not 12.
     */
    public boolean IsNight(String time,int EndTime,int StratTime){
        limittimes = new Date(time);
        int hour = limittimes.getHours();
        if (hour == 0) hour =24;
        if (EndTime > StratTime) {
            if (hour >= StratTime  && hour <= EndTime) return true;
            else return false;
        } else if (hour >= StratTime  || hour <= EndTime) return true;
        else return false;
    }

}
