/*
 * A diagnosis record whose sections arrive as raw strings; GetInfos parses each one into its typed
 * object. Unlike the follow-up record, it also parses auxiliary and intervene, and it feeds
 * programme to the survey section.
 */
package com.lorvivo.copd.data.copd;

import com.lorvivo.copd.data.copd.Diagnostic.AcuteInfo;
import com.lorvivo.copd.data.copd.Diagnostic.AuxiliaryInfo;
import com.lorvivo.copd.data.copd.Diagnostic.CatInfo;
import com.lorvivo.copd.data.copd.Diagnostic.FpoInfo;
import com.lorvivo.copd.data.copd.Diagnostic.InterveneInfo;
import com.lorvivo.copd.data.copd.Diagnostic.LungFunctionInfo;
import com.lorvivo.copd.data.copd.Diagnostic.SurveyInfo;
import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;

public class ZhenduanInfoData implements Serializable {

    public String patientUid;
    public String id;
    public String programme;

    public String type;
    public String cat;
    public String parameter;
    public String acute;
    public String auxiliary;
    public String fpo;
    public String mmrc;
    public String gold;
    public String intervene;


    //以下数据为单独解析后的数据
    public CatInfo catInfo=new CatInfo();
    public LungFunctionInfo lungFunctionInfo=new LungFunctionInfo();
    public AcuteInfo acuteInfo=new AcuteInfo();
    public AuxiliaryInfo auxiliaryInfo=new AuxiliaryInfo();
    public FpoInfo fpoInfo=new FpoInfo();
    /**
     * Defaults to 0, not -1, so an empty mmrc string leaves it at 0 while non-numeric text sets
     * -1.
     */
    public int mmrcvalue;//以字段的方式存在

    public SurveyInfo surveyInfo=new SurveyInfo(); //与随访不同，此字段由programme解析
    public InterveneInfo interveneInfo=new InterveneInfo();

    /**
     * Call this after the raw fields are set, because the typed objects keep their defaults until
     * then. Blank strings make CatInfo, FpoInfo and AuxiliaryInfo return without changing
     * anything.
     */
    public void GetInfos(){
        catInfo.FromJsonString(cat);
        lungFunctionInfo.FromJsonString(parameter);
        acuteInfo.FromJsonString(acute);
        auxiliaryInfo.FromJsonString(auxiliary);
        fpoInfo.FromJsonString(fpo);
        surveyInfo.FromJsonString(programme);
        interveneInfo.FromJsonString(intervene);
        if(StringUtils.isNotEmptyWithTrim(mmrc)){
            try {
                mmrcvalue= Integer.valueOf(mmrc);
            }catch (NumberFormatException e){
                mmrcvalue=-1;
            }

        }
    }

}
