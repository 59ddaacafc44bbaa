/*
 * Holds one string, data, with no parsing or checks of its own.
 */
package com.lorvivo.copd.data.XueYangYinDao;

public class LineMainData {
    public String data;
}
