/*
 * Questionnaire answers in one JSON object: int flags, smoking and exposure histories, and seven
 * disease groups. Because the nested objects are built here, code can call
 * DiseaseInfo.updateValueFromConfig on any group without creating it first.
 */
package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//调查问卷回答内容
public class JiwangbingshiAnswerData implements Serializable {
    /**
     * Every field is stored under its single-letter key. Every nested object is created here, so
     * none of them starts as null.
     */
    @SerializedName("a")
    public int hadLungFunctionTest = 0;
    @SerializedName("b")
    public int diagnosedCopd = 0;
    @SerializedName("c")
    public SmokeInfo smokeInfo = new SmokeInfo();    //吸烟史
    @SerializedName("d")
    public HisInfo dustExposure = new HisInfo();
    @SerializedName("e")
    public HisInfo chemicalExposure = new HisInfo();
    @SerializedName("f")
    public HisInfo biomassFuelExposure = new HisInfo();
    @SerializedName("g")
    public HisRangeInfo childhoodLowerRespiratoryInfection = new HisRangeInfo();
    @SerializedName("h")
    public int hasDisease = 0; //是否有慢性呼吸道疾病

    @SerializedName("i")
    public DiseaseInfo respiratoryDiseases = new DiseaseInfo();
    @SerializedName("j")
    public DiseaseInfo cardiovascularDiseases = new DiseaseInfo();
    @SerializedName("k")
    public DiseaseInfo mentalDiseases = new DiseaseInfo();
    @SerializedName("l")
    public DiseaseInfo immuneDiseases = new DiseaseInfo();
    @SerializedName("m")
    public DiseaseInfo endocrineDiseases = new DiseaseInfo();
    @SerializedName("n")
    public DiseaseInfo bloodDiseases = new DiseaseInfo();
    @SerializedName("o")
    public DiseaseInfo otherDiseases = new DiseaseInfo();

}
