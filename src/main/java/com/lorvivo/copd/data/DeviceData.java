/*
 * One device's details. It has a time span held as two longs, and data typed as Object, whose
 * shape is whatever the deserializer produced.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class DeviceData implements Serializable {
    public String sn;
    public String name;
    public String deviceBrand;
    public int deviceType;
    public long startTime;
    public long endtTime;
    public String did;
    public Object data;
}
