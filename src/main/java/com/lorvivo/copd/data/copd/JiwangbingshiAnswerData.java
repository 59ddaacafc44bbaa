package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//调查问卷回答内容
public class JiwangbingshiAnswerData implements Serializable {
    /**
     * Only hasDisease has a renamed key; the other fields keep their own names. Every nested
     * object is created here, so none of them starts as null.
     */
    public int a = 0;
    public int b = 0;
    public SmokeInfo c = new SmokeInfo();    //吸烟史
    public HisInfo d = new HisInfo();
    public HisInfo e = new HisInfo();
    public HisInfo f = new HisInfo();
    public HisInfo2 g = new HisInfo2();
    @SerializedName("h")
    public int hasDisease = 0; //是否有慢性呼吸道疾病

    public DiseaseInfo i = new DiseaseInfo();
    public DiseaseInfo j = new DiseaseInfo();
    public DiseaseInfo k = new DiseaseInfo();
    public DiseaseInfo l = new DiseaseInfo();
    public DiseaseInfo m = new DiseaseInfo();
    public DiseaseInfo n = new DiseaseInfo();
    public DiseaseInfo o = new DiseaseInfo();

}
