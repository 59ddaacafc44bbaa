/*
 * Stores four answers, Q1 to Q4, and converts them to and from four SplitChar-joined integers in
 * that order; blank input to FromJsonString leaves the answers unchanged.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;

public class SurveyInfo extends BaseFollowingUpSubInfo implements Serializable {
    /**
     * Every answer starts at -1 until set or parsed, so an unfilled record serializes as -1 for
     * each question.
     */
    public int Q1 = -1;//0空,1很少 2好多 0-4分
    public int Q2 = -1;//0空,1很窄 2不窄 0-5分
    public int Q3 = -1;//0空,1非常费劲 2不费劲 1-5分
    public int Q4 = -1;//0空,1非常焦虑 2不焦虑 1-5分


    public String ToJsonString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Q1).append(SplitChar);
        buffer.append(Q2).append(SplitChar);
        buffer.append(Q3).append(SplitChar);
        buffer.append(Q4);
        return buffer.toString();
    }

    @Override
    public void FromJsonString(String value) {
        if (StringUtils.isEmptyWithTrim(value)) {
            return;
        }
        String[] items = value.split(SplitChar);
        Q1 = GetInt32Value(items, 0);
        Q2 = GetInt32Value(items, 1);
        Q3 = GetInt32Value(items, 2);
        Q4 = GetInt32Value(items, 3);
    }

    /**
     * Always false, even while every answer is still -1.
     */
    public boolean IsEmpty() {
        return false;
    }
}
