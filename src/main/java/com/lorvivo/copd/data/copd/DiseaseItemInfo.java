/*
 * Named checkbox item; its index in a list matches a flag position in DiseaseInfo.value.
 */
package com.lorvivo.copd.data.copd;

import java.io.Serializable;

public class DiseaseItemInfo implements Serializable {
    public DiseaseItemInfo(boolean checked, String name) {
        this.checked = checked;
        this.name = name;
    }

    public Boolean checked;
    public String name;


}
