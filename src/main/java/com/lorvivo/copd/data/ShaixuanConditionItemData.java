/*
 * One filter option: its id and the name shown for it.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class ShaixuanConditionItemData implements Serializable {
    public String id;
    public String type_name;
}
