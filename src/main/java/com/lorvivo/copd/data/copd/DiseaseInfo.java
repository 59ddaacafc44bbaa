/*
 * Keeps one disease group as a string of 0/1 flags separated by "|", matched by position to a list
 * of DiseaseItemInfo.
 */
package com.lorvivo.copd.data.copd;

import com.lorvivo.copd.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DiseaseInfo implements Serializable {
    @SerializedName("a")
    public int enable;  //整体数据是否有效
    @SerializedName("v")
    public String value;   //所有选项的值，以|分隔

    @SerializedName("o")
    public String other; //“其它”对应的值

    /**
     * String.split drops trailing empty tokens, so "1|0|" gives two flags. Extra flags are skipped
     * and extra items keep their state. A token other than an integer throws
     * NumberFormatException.
     */
    public void updateConfigFromValue(ArrayList<DiseaseItemInfo> arrConfig) {
        if (StringUtils.isEmptyWithTrim(value)) {
            return;
        }

        String[] arr = value.split("\\|");
        for (int i = 0; i < arr.length; i++) {
            final String val = arr[i];

            if (i >= 0 && i < arrConfig.size()) {
                arrConfig.get(i).checked = Integer.parseInt(val) == 1;
            }
        }
    }


    /**
     * Each item adds its flag and a "|", so [checked, unchecked] becomes "1|0|" and an empty list
     * gives "". A null checked value throws on unboxing.
     */
    public void updateValueFromConfig(ArrayList<DiseaseItemInfo> arrConfig) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arrConfig.size(); i++) {
            DiseaseItemInfo info = arrConfig.get(i);

            if (info.checked) {
                sb.append("1");
            } else {
                sb.append("0");
            }

            sb.append("|");
        }

        this.value = sb.toString();
    }
}
