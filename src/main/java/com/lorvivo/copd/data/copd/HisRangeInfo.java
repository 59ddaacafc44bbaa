/*
 * A year span read from short JSON keys, with an int flag marking whether it applies.
 */
package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HisRangeInfo implements Serializable {
    /**
     * Kept as an int, not a boolean, so the JSON value is stored as sent.
     */
    @SerializedName("a")
    public int enable;  //是否有效
    /**
     * Read from the keys "b" and "c". Both years default to 0 when unset.
     */
    @SerializedName("b")
    public int beginYear = 0;
    @SerializedName("c")
    public int endYear = 0;
}
