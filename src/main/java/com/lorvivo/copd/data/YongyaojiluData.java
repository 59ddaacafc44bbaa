/*
 * One medication record, every field kept as text, as the list and edit screens pass it.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class YongyaojiluData implements Serializable {
    public String id;
    public String medicine_name;
    public String prescribe_time;
    public String medicine_number;
    public String take_dosage;
    public String unit;
    public String days_used;
    public String suggest;
}
