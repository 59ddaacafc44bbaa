/*
 * Holds exacerbation, outpatient/emergency and hospitalization counts plus a list of
 * hospitalization records, and converts them to and from a ':'-separated string. ToJsonString
 * writes the three counts, then the record count, then one part per record from
 * HospitalizationRecordInfo.ToJsonString. FromJsonString reads the same positions back and uses
 * the record count to decide how many trailing parts to hand to new HospitalizationRecordInfo
 * objects. Records use '@' between their own fields, so each one fills exactly one ':' part.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcuteInfo extends BaseFollowingUpSubInfo implements Serializable {
    //急性加重次数
    public int NumbersOfAcuteExacerbationsCOPD =0;
    //门诊急诊数量
    public int NumberOfOutpatientAndEmergencyVisits=0;
    //住院数量
    public int NumberOfHospitalizations=0;

    //住院记录
    public List<HospitalizationRecordInfo> HospitalizationRecordList=new ArrayList<>();


    /**
     * For counts 3, 2 and 1 with one record, the result is "3:2:1:1:" followed by that record's
     * text; with no records it stops at the count, e.g. "3:2:1:0".
     */
    public String ToJsonString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(NumbersOfAcuteExacerbationsCOPD);
        strBuf.append(SplitChar);
        strBuf.append(NumberOfOutpatientAndEmergencyVisits);
        strBuf.append(SplitChar);
        strBuf.append(NumberOfHospitalizations);
        strBuf.append(SplitChar);
        strBuf.append(HospitalizationRecordList.size());
        if(HospitalizationRecordList.size() >0){
            // Records are appended to a copy of the header, and each record is preceded by its own
            // separator.
            StringBuffer strBufhospinal = new StringBuffer(strBuf.toString());
            for(HospitalizationRecordInfo itemhospinal : HospitalizationRecordList){
                 String strhospinal=itemhospinal.ToJsonString();
                strBufhospinal.append(SplitChar);
                strBufhospinal.append(strhospinal);
            }
            return strBufhospinal.toString();
        }
        return strBuf.toString();
    }
    @Override
    public void FromJsonString(String strJson) {
        // The list is cleared before the empty check, so empty or blank input leaves no records
        // but keeps the earlier counts.
        HospitalizationRecordList.clear();
        if(StringUtils.isEmptyWithTrim(strJson)){
            return;
        }
        String[] dataParts = strJson.split(SplitChar);
        int part=0;
        NumbersOfAcuteExacerbationsCOPD= GetInt32Value(dataParts,part++);
        NumberOfOutpatientAndEmergencyVisits= GetInt32Value(dataParts,part++);
        NumberOfHospitalizations= GetInt32Value(dataParts,part++);
        // A missing or non-numeric record count comes back as Integer.MIN_VALUE, which fails the >
        // 0 test, so no records are loaded. Missing record parts become empty strings, which
        // HospitalizationRecordInfo skips.
        int hospitalsize = GetInt32Value(dataParts,part++);
        if(hospitalsize > 0) {
            for (int index = 0; index < hospitalsize; index++) {
                String value = GetStringValue(dataParts, part++);
                HospitalizationRecordInfo info = new HospitalizationRecordInfo();
                info.FromJsonString(value);
                HospitalizationRecordList.add(info);
            }
        }

    }
    /**
     * Writes the same header as ToJsonString with a trailing ':' and no record text, e.g.
     * "3:2:1:1:".
     */
    public String ToString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(NumbersOfAcuteExacerbationsCOPD);
        strBuf.append(SplitChar);
        strBuf.append(NumberOfOutpatientAndEmergencyVisits);
        strBuf.append(SplitChar);
        strBuf.append(NumberOfHospitalizations);
        strBuf.append(SplitChar);
        strBuf.append(HospitalizationRecordList.size());
        strBuf.append(SplitChar);
        return strBuf.toString();
    }

    public boolean IsEmpty(){
        return false;
    }


    public int getNumbersOfAcuteExacerbationsCOPD() {
        return NumbersOfAcuteExacerbationsCOPD;
    }

    /**
     * Blank input leaves the count unchanged. Integer.valueOf throws NumberFormatException for
     * text such as "2.5", and only the hospitalization setter below catches it.
     */
    public void setNumbersOfAcuteExacerbationsCOPD(String numbersOfAcuteExacerbationsCOPD) {
        if(StringUtils.isNotEmptyWithTrim(numbersOfAcuteExacerbationsCOPD)){
            NumbersOfAcuteExacerbationsCOPD = Integer.valueOf(numbersOfAcuteExacerbationsCOPD);
        }
    }

    public int getNumberOfOutpatientAndEmergencyVisits() {
        return NumberOfOutpatientAndEmergencyVisits;
    }

    public void setNumberOfOutpatientAndEmergencyVisits(String numberOfOutpatientAndEmergencyVisits) {
        if(StringUtils.isNotEmptyWithTrim(numberOfOutpatientAndEmergencyVisits)){
            NumberOfOutpatientAndEmergencyVisits = Integer.valueOf(numberOfOutpatientAndEmergencyVisits);
        }
    }

    public int getNumberOfHospitalizations() {
        return NumberOfHospitalizations;
    }

    public void setNumberOfHospitalizations(String numberOfHospitalizations) {
        if(StringUtils.isNotEmptyWithTrim(numberOfHospitalizations)){
            try {
                NumberOfHospitalizations = Integer.valueOf(numberOfHospitalizations);
            }catch (NumberFormatException e){
            }
        }
    }
}
