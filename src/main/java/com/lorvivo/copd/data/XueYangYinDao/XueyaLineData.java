/*
 * Wraps one list of strings, which starts empty rather than null.
 */
package com.lorvivo.copd.data.XueYangYinDao;

import java.util.ArrayList;

public class XueyaLineData {
    public ArrayList<String> Data = new ArrayList<>();
}
