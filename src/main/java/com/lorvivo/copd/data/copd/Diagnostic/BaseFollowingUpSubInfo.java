/*
 * Base for the follow-up sections that serialize to delimited strings. It supplies the ':'
 * separator and static readers that take one part from a split array by index. When the index is
 * past the end or the text does not parse, these readers return a sentinel instead of throwing.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.DateUtils;

public abstract class BaseFollowingUpSubInfo {
    /**
     * This value is passed to String.split, so it is read as a regular expression.
     */
    public String SplitChar=":";

    public abstract void FromJsonString(String strJson);

    public static int GetInt32Value(String[] dataParts,int part){
        if(dataParts ==null || part>=dataParts.length){
            // Integer.MIN_VALUE marks a missing or non-numeric part. Integer.valueOf does not
            // trim, so " 5" also gives it.
            return Integer.MIN_VALUE;
        }
        String strValue=dataParts[part];
        try{
            return Integer.valueOf(strValue);
        }catch (NumberFormatException e){
            return Integer.MIN_VALUE;
        }
    }

    public static float GetFloatValue(String[] dataParts,int part){
        if(dataParts ==null || part>=dataParts.length){
            return Float.MIN_VALUE;
        }
        String strValue=dataParts[part];
        try{
            return Float.parseFloat(strValue);
        }catch (NumberFormatException e){
            return Float.MIN_VALUE;
        }
    }

    public static String GetStringValue(String[] dataParts, int part){
        if(dataParts ==null || part>=dataParts.length){
            return "";
        }
        return dataParts[part];
    }

    public static String GetDateTimeValue(String[] dataParts, int part){
        if(dataParts ==null || part>=dataParts.length){
            return "";
        }
        String strValue=dataParts[part];
        try{
            // The part is taken as seconds and scaled to milliseconds before formatting, e.g. 60
            // becomes 60000.
            long data=Long.parseLong(strValue)*1000;
            return DateUtils.getDatetoSecondToString(data);
        }catch (NumberFormatException e){
            return "";
        }
    }

    public static String GetDateTimeValueNoTime(String[] dataParts, int part){
        if(dataParts ==null || part>=dataParts.length){
            return "";
        }
        String strValue=dataParts[part];
        try{
            long data=Long.parseLong(strValue)*1000;
            return DateUtils.getDateToString(data);
        }catch (NumberFormatException e){
            return "";
        }
    }
}
