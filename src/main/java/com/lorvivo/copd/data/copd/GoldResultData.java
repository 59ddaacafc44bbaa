/*
 * Groups result items into four lists read from the JSON keys "1" to "4". A list stays null when
 * its key is absent.
 */
package com.lorvivo.copd.data.copd;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GoldResultData implements Serializable {
    @SerializedName("1")
    public ArrayList<GoldResultItemData> one;

    @SerializedName("2")
    public ArrayList<GoldResultItemData> two;

    @SerializedName("3")
    public ArrayList<GoldResultItemData> three;

    @SerializedName("4")
    public ArrayList<GoldResultItemData> four;
}
