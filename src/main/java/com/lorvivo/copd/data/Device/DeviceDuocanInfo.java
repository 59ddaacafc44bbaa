/*
 * Holds the state of two paired units, head and chest, in parallel fields. Readings arrive one at
 * a time through setters that pick the field by an int selector. getDevicesRecordTypes and
 * getDevicesCount then combine both sides into one code, and the Clear methods reset a single
 * side.
 */
package com.lorvivo.copd.data.Device;

public class DeviceDuocanInfo {
    public int headconnectstautes;
    public int chestconnectstautes;
    //设备时间
    public String headdevicetime;
    public String chestdevicetime;
    //设备电量
    public String headbattery;
    public String chestbattery;
    //设备硬件版本
    public String headHardVersion;
    public String chestHardVersion;
    //记录状态
    public int headrecordstautes;
    public int chestrecordstautes;
    //数据起始时间
    public String headdatastartime;
    public String chestdatastartime;
    //数据量
    public int HDCount;
    public int CDCount;
    //数据量提示信息
    public String datacountmessage;

    /**
     * Selector 0 writes the head field and 1 the chest field. Any other value matches no case, so
     * the call changes nothing. Every setter below follows the same rule.
     */
    public void setDeviceBattery(String message, int devicecanType) {
        switch (devicecanType) {
            case 0:
                headbattery = message;
                break;
            case 1:
                chestbattery = message;
                break;
        }
    }

    public void setDeviceTime(String devicetime, int devicecanType) {
        switch (devicecanType) {
            case 0:
                headdevicetime = devicetime;
                break;
            case 1:
                chestdevicetime = devicetime;
                break;
        }
    }

    public void setDeviceHadrVersion(String hardversion, int devicecanType) {
        switch (devicecanType) {
            case 0:
                headHardVersion = hardversion;
                break;
            case 1:
                chestHardVersion = hardversion;
                break;
        }
    }

    public void setDeviceDataCount(int count, int devicecanType) {
        switch (devicecanType) {
            case 0:
                HDCount = count;
                break;
            case 1:
                CDCount = count;
                break;
        }
    }

    public void setDeviceRecordStautes(int stautes, int devicecanType) {
        switch (devicecanType) {
            case 0:
                headrecordstautes = stautes;
                break;
            case 1:
                chestrecordstautes = stautes;
                break;
        }
    }

    public void setDataStratTime(String strattime, int devicecanType) {
        switch (devicecanType) {
            case 0:
                headdatastartime = strattime;
                break;
            case 1:
                chestdatastartime = strattime;
                break;
        }
    }

    /**
     * Only a record state of exactly 1 counts as recording: 0 means both, 1 chest only, 2 head
     * only, 3 neither. The four branches cover every combination, so the starting -1 is never
     * returned. Example: head 0 and chest 1 gives 1.
     */
    public int getDevicesRecordTypes() {
        int type = -1;
        if (headrecordstautes == 1 && chestrecordstautes == 1) type = 0;
        else if (headrecordstautes != 1 && chestrecordstautes == 1) type = 1;
        else if (headrecordstautes == 1 && chestrecordstautes != 1) type = 2;
        else if (headrecordstautes != 1 && chestrecordstautes != 1) type = 3;
        return type;
    }

    /**
     * Also stores a matching message in datacountmessage, so read that field only after this call.
     * When no branch matches, for example when both counts are positive, the code stays 0 and the
     * message keeps its earlier value. Example: HDCount 5 and CDCount 0 gives 1.
     */
    public int getDevicesCount() {
        //0 头贴与胸贴都有数据 1 头贴有数据 胸贴无数据 2 胸贴有数据 头贴无数据 3 头贴与胸贴都无数据
        int code = 0;
        if (HDCount > 0 && CDCount == 0) {
            code = 1;
            datacountmessage = "胸贴中没有保存的历史数据";
        } else if (HDCount == 0 && CDCount > 0) {
            code = 2;
            datacountmessage = "头贴中没有保存的历史数据";
        } else if (HDCount == 0 && CDCount == 0) {
            code = 3;
            datacountmessage = "无数据";
        }

        return code;
    }

    /**
     * Resets every head-side field, including the connection state, to an empty string or zero.
     * Chest fields and datacountmessage are left as they are.
     */
    public void ClearHeadInfo() {
        headdevicetime = "";
        headbattery = "";
        headHardVersion = "";
        headdatastartime = "";
        headrecordstautes = 0;
        HDCount = 0;
        headconnectstautes = 0;
    }

    /**
     * Mirror of ClearHeadInfo for the chest side.
     */
    public void ClearChestInfo() {
        chestdevicetime = "";
        chestbattery = "";
        chestHardVersion = "";
        chestdatastartime = "";
        chestrecordstautes = 0;
        CDCount = 0;
        chestconnectstautes = 0;
    }

}
