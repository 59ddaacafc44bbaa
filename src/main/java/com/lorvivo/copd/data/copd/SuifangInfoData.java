/*
 * A follow-up record as received: section data arrives as raw strings, and GetInfos parses them
 * into the typed section objects, which hold defaults until it runs. The cat, parameter, acute,
 * fpo and survey strings go to each section's FromJsonString. The mmrc string becomes an int, and
 * patientInfo is read as JSON into the patient profile.
 */
package com.lorvivo.copd.data.copd;

import com.lorvivo.copd.data.copd.Diagnostic.AcuteInfo;
import com.lorvivo.copd.data.copd.Diagnostic.COPDPaientInfo;
import com.lorvivo.copd.data.copd.Diagnostic.CatInfo;
import com.lorvivo.copd.data.copd.Diagnostic.FpoInfo;
import com.lorvivo.copd.data.copd.Diagnostic.LungFunctionInfo;
import com.lorvivo.copd.data.copd.Diagnostic.SurveyInfo;
import com.lorvivo.copd.utils.JsonUtils;
import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;

public class SuifangInfoData implements Serializable {

    public int id;
    public int uid;
    public int patientid;
    public int sex;
    public int age;
    public String patientname;
    public String uname;
    public String createTime;
    public String completeTime;
    public int doctorid;
    public String doctorname;

    public String programmeTitle;
    public String programme;

    public int state;
    public String estimatedTime;
    public String parameter;
    public String acute;
    public String cat;
    public String mmrc;
    public String fpo;
    public String survey;

    public String auxiliary;
    public String patientInfo;
    public String diagnosis=""; //String 诊断结果
    public CatInfo catInfo=new CatInfo();//CAT诊断内容
    /**
     * -1 stands for no usable MMRC value; an empty mmrc string leaves this field unchanged.
     */
    public int mmrcvalue=-1;//MMRC诊断内容
    public LungFunctionInfo lungFunctionInfo=new LungFunctionInfo();//肺功能
    public AcuteInfo acuteInfo=new AcuteInfo();//急性加重情况
    public FpoInfo fpoInfo=new FpoInfo();//FPO
    public SurveyInfo surveyInfo=new SurveyInfo();//疾病自评

    public COPDPaientInfo copdPaientInfo=new COPDPaientInfo();//患者基本信息

    public String gold;
    public void GetInfos(){
        catInfo.FromJsonString(cat);
        lungFunctionInfo.FromJsonString(parameter);
        acuteInfo.FromJsonString(acute);
        fpoInfo.FromJsonString(fpo);
        surveyInfo.FromJsonString(survey);
        // Non-numeric text such as "2.5" resets the value to -1 instead of letting the exception
        // escape.
        if(StringUtils.isNotEmptyWithTrim(mmrc)){
            try {
                mmrcvalue= Integer.valueOf(mmrc);
            }catch (NumberFormatException e){
                mmrcvalue=-1;
            }
        }
        // Replaces the default profile object with whatever JsonUtils builds from patientInfo.
        copdPaientInfo=JsonUtils.fromJson(patientInfo,COPDPaientInfo.class);

    }

}
