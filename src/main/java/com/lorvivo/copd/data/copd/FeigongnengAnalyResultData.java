package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class FeigongnengAnalyResultData implements Serializable {
    /**
     * Every field is a string. The fields e, z, r, l and p share the FeigongnengCheckData shape.
     */
    public String level;
    public FeigongnengCheckData e;
    public FeigongnengCheckData z;
    public FeigongnengCheckData r;
    public FeigongnengCheckData l;
    public FeigongnengCheckData p;

    public String levelFVC ;
    public String levelFEV1 ;

}
