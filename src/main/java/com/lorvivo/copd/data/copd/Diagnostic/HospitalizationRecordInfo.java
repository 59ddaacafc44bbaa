/*
 * One hospital stay with its start date, days and cost. Fields are separated by '@', so the whole
 * record fits in one ':'-separated part of the enclosing acute-episode string.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HospitalizationRecordInfo extends BaseFollowingUpSubInfo {
    public int Year;//年
    public int Month;//月
    //住院时间
    public String HospitalStay;//住院时间开始
    //住院天数
    public int DaysIn=0;//住院天数
    public float Cost =0;//住院花费

    public  List<HospitalizationRecordInfo> HospitalizationRecordList=new ArrayList<>();//住院记录

    public String SplitChars= "@";

    public String ToJsonString() {
        StringBuffer strBuf = new StringBuffer();
        // The reader below treats this first field as seconds and multiplies it by 1000 before
        // formatting it as a date without time.
        strBuf.append(DateUtils.Date2Stamp(HospitalStay));
        strBuf.append(SplitChars);
        strBuf.append(DaysIn);
        strBuf.append(SplitChars);
        strBuf.append(Cost);
        return strBuf.toString();
    }

    @Override
    public void FromJsonString(String strJson) {
        if(StringUtils.isEmptyWithTrim(strJson)){
            return;
        }
        // Missing parts give "", Integer.MIN_VALUE and Float.MIN_VALUE respectively.
        String[] dataParts=strJson.split(SplitChars);
        int part =0;
        HospitalStay=GetDateTimeValueNoTime(dataParts,part++);
        DaysIn=GetInt32Value(dataParts,part++);
        Cost=GetFloatValue(dataParts,part++);
    }
}
