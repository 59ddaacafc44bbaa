/*
 * History flag under key "a" and a year count under "b", which defaults to zero.
 */
package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HisInfo implements Serializable {
    @SerializedName("a")
    public int enable;  //是否有效
    @SerializedName("b")
    public int years = 0; //年数
}
