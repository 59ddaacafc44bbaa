/*
 * Serializable blood-pressure sample with a time, two pressure readings and a limit value.
 * getXValue maps the sample time to hours from midnight of the first sample's day. getTimeString
 * turns such an hour value back into an hour:minute string.
 */
package com.lorvivo.copd.data.XueYangYinDao;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class XueyaData implements Serializable {
    //  时间
    private String start_time  ;
    /**
     * This is the only setter that fills the private Date, so it must run before getXValue is
     * called on any sample. Unparsable text throws IllegalArgumentException.
     */
    public void setStart_time(String value){
        start_time = value;
        time = new Date(start_time);
    }
    public String getStart_time(){
        return start_time;
    }
    //  收缩压
    private int shousuoya  ;
    public void setShousuoya(int value){
        shousuoya = value;
    }
    public int getShousuoya(){
        return shousuoya;
    }
    //  舒张压
    private int shuzhangya ;
    public void setShuzhangya(int value){
        shuzhangya = value;
    }
    public int getShuzhangya(){
        return shuzhangya;
    }
    //  限值
    private int limitvalue ;
    public void setLimitvalue(int value){
        limitvalue = value;
    }
    public int getLimitvalue(){
        return limitvalue;
    }

    private Date time ;

    /**
     * Hours wrap by 24, and minutes are truncated and not zero-padded. For example, 25.5 gives
     * "1:30" and 8.0 gives "8:0".
     */
    public static String getTimeString(float num){
        int value = (int)Math.floor(num);
        return (value%24 + ":" + (int)((num - value)*60 ));
    }
    /**
     * A sample two days after the first, within one month, at 06:00 sits at 6 + 48 = 54.
     */
    public float getXValue(List<XueyaData> datalist){
        int range = differentDaysByDate(datalist.get(0).time, time);
        return   time.getHours() + 24*range + time.getMinutes()/60f;
    }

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

}
