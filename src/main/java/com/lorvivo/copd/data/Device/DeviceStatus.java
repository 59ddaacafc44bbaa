/*
 * Plain holder for one integer device status value.
 */
package com.lorvivo.copd.data.Device;

public class DeviceStatus {
    public int dev_status;
}
