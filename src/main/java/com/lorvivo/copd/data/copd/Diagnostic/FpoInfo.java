/*
 * Holds six integer oximetry readings and converts them to and from a ':'-separated string in
 * fixed order. The string setters parse form input. IsEmpty reports whether any reading is
 * positive, and ToString builds a short summary from two of the readings.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;

public class FpoInfo extends BaseFollowingUpSubInfo implements Serializable {
    public int Resting =0;
    public  int Average=0;
    public int ODI4=0;
    public int CumulativeRatio=0;
    public int Minimum=0;
    public int Lasts5Minutes=0;

    /**
     * For example, readings 95, 93, 6, 2, 85 and 0 produce "95:93:6:2:85:0".
     */
    public String ToJsonString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(Resting);
        strBuf.append(SplitChar);
        strBuf.append(Average);
        strBuf.append(SplitChar);
        strBuf.append(ODI4);
        strBuf.append(SplitChar);
        strBuf.append(CumulativeRatio);
        strBuf.append(SplitChar);
        strBuf.append(Minimum);
        strBuf.append(SplitChar);
        strBuf.append(Lasts5Minutes);
        return strBuf.toString();
    }

    @Override
    public void FromJsonString(String strJson) {
        if(StringUtils.isEmptyWithTrim(strJson)){
            return;
        }
        // Blank input has already returned and kept the earlier values. Missing or non-numeric
        // parts become Integer.MIN_VALUE.
        String[] dataParts=strJson.split(SplitChar);
        int part =0;
        Resting=GetInt32Value(dataParts,part++);
        Average=GetInt32Value(dataParts,part++);
        ODI4=GetInt32Value(dataParts,part++);
        CumulativeRatio=GetInt32Value(dataParts,part++);
        Minimum=GetInt32Value(dataParts,part++);
        Lasts5Minutes= GetInt32Value(dataParts,part++);
    }

    /**
     * Zero, negative values and the Integer.MIN_VALUE parse sentinel all count as empty; a single
     * positive reading makes the object non-empty.
     */
    public boolean IsEmpty(){
        if(Resting>0){
            return false;
        }
        if(Average>0){
            return false;
        }
        if(ODI4>0){
            return false;
        }
        if(CumulativeRatio>0){
            return false;
        }
        if(Minimum>0){
            return false;
        }
        if(Lasts5Minutes>0){
            return false;
        }
        return true;
    }

    /**
     * Only Resting and ODI4 appear, joined with no separator: 95 and 6 give
     * "静息SPO2:95%睡眠ODI:6/小时". When both are zero or below, the result is an empty string.
     */
    public String ToString() {
        StringBuffer strBuf = new StringBuffer();
        if(Resting>0){
            strBuf.append("静息SPO2:" + Resting + "%");
        }
        if(ODI4>0){
            strBuf.append("睡眠ODI:" + ODI4 + "/小时");
        }
        return strBuf.toString();
    }
    /**
     * Integer.valueOf throws NumberFormatException on text such as "95.5", and neither this setter
     * nor the others catch it. Blank input leaves the field unchanged.
     */
    public void setResting(String resting) {
        if(StringUtils.isNotEmptyWithTrim(resting)){
            Resting = Integer.valueOf(resting);
        }
    }



    public void setAverage(String average) {
        if(StringUtils.isNotEmptyWithTrim(average)) {
            Average = Integer.valueOf(average);
        }
    }

    public void setODI4(String ODI) {
        if(StringUtils.isNotEmptyWithTrim(ODI)) {
            ODI4 = Integer.valueOf(ODI);
        }
    }

    public void setCumulativeRatio(String cumulativeRatio) {
        if(StringUtils.isNotEmptyWithTrim(cumulativeRatio)) {
            CumulativeRatio = Integer.valueOf(cumulativeRatio);
        }
    }

    public void setMinimum(String minimum) {
        if(StringUtils.isNotEmptyWithTrim(minimum)) {
            Minimum = Integer.valueOf(minimum);
        }
    }

    public void setLasts5Minutes(String lasts5Minutes) {
        if(StringUtils.isNotEmptyWithTrim(lasts5Minutes)) {
            Lasts5Minutes = Integer.valueOf(lasts5Minutes);
        }
    }
}
