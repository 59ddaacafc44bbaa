package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeigongnengAnalyResultData implements Serializable {
    /**
     * Every field is a string. The fields predicted, zScore, measured, l and p share the
     * FeigongnengCheckData shape; the first three are read from the keys "e", "z" and "r".
     */
    public String level;
    @SerializedName("e")
    public FeigongnengCheckData predicted;
    @SerializedName("z")
    public FeigongnengCheckData zScore;
    @SerializedName("r")
    public FeigongnengCheckData measured;
    public FeigongnengCheckData l;
    public FeigongnengCheckData p;

    public String levelFVC ;
    public String levelFEV1 ;

}
