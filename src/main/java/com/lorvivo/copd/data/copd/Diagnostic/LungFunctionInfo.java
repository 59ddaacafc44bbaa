/*
 * Holds one lung-function check and converts it to and from a string of eight items: check time,
 * BDT flag, two diagnosis levels, three measured, predicted and z-score triples, and the report
 * path. Each triple is a ParameterItem that serializes with its own @ separator and sits in one
 * outer item, which works only while @ differs from the outer SplitChar. The three ParameterItem
 * objects exist from construction and are filled in place by FromJsonString.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.DateUtils;
import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;

public class LungFunctionInfo extends BaseFollowingUpSubInfo implements Serializable {

    public String CheckTime;//检查时间
    public boolean BDT;//吸入支气管扩张实验后
    public ParameterItem FVCParameterItem = new ParameterItem();
    public ParameterItem FEV1ParameterItem = new ParameterItem();
    public ParameterItem FEV1_FVCParameterItem = new ParameterItem();
    public ELungDiagnosisLevel FVCLevel;
    public ELungDiagnosisLevel FEV1Level;
    public String ReportPath;



    @Override
    public void FromJsonString(String value) {
        if (StringUtils.isEmptyWithTrim(value)) {
            return;
        }
        // Seven items, then the report path, which may contain the split character.
        String[] items = value.split(SplitChar, 8);

        CheckTime = GetDateTimeValue(items, 0);
        // Only the value 1 sets BDT; any other number gives false.
        BDT = GetInt32Value(items, 1) == 1;
        // Levels travel as integers: ToJsonString writes ELungDiagnosisLevel.intOf and this reads
        // them back through ELungDiagnosisLevel.valueOf(int).
        FVCLevel = ELungDiagnosisLevel.valueOf(GetInt32Value(items, 2));
        FEV1Level = ELungDiagnosisLevel.valueOf(GetInt32Value(items, 3));

        String FVCParameterValue = GetStringValue(items, 4);
        // Each sub-item is parsed into the existing ParameterItem; a blank item keeps that item's
        // previous numbers, since ParameterItem.FromJsonString returns early on blank input.
        FVCParameterItem.FromJsonString(FVCParameterValue);
        String FEV1ParameterValue = GetStringValue(items, 5);
        FEV1ParameterItem.FromJsonString(FEV1ParameterValue);
        String FEV1_FVCParameterValue = GetStringValue(items, 6);
        FEV1_FVCParameterItem.FromJsonString(FEV1_FVCParameterValue);

        String reportPath = GetStringValue(items,7);
        // The path is restored only when it is non-blank; otherwise ReportPath keeps its earlier
        // value.
        if(StringUtils.isNotEmptyWithTrim(reportPath)){
            ReportPath = reportPath;
        }

    }

    public boolean IsEmpty() {
        return false;
    }

    public String ToJsonString() {
        // BDT is stored as 1 or 0 to match the == 1 test in FromJsonString.
        int bdt = BDT ? 1 : 0;

        String FVCParameterValue = FVCParameterItem.ToJsonString();
        String FEV1ParameterValue = FEV1ParameterItem.ToJsonString();
        String FEV1_FVCParameterValue = FEV1_FVCParameterItem.ToJsonString();


        StringBuffer buffer = new StringBuffer();
        // CheckTime goes out through DateUtils.dateToStampS and comes back through
        // GetDateTimeValue.
        buffer.append(DateUtils.dateToStampS(CheckTime)).append(SplitChar);
        buffer.append(bdt).append(SplitChar);
        buffer.append(ELungDiagnosisLevel.intOf(FVCLevel)).append(SplitChar);
        buffer.append(ELungDiagnosisLevel.intOf(FEV1Level)).append(SplitChar);

        buffer.append(FVCParameterValue).append(SplitChar);
        buffer.append(FEV1ParameterValue).append(SplitChar);
        buffer.append(FEV1_FVCParameterValue).append(SplitChar);

        // Written last and unescaped: FromJsonString reads items 7 onward back as one path.
        buffer.append(ReportPath == null ? "" : ReportPath);

        return buffer.toString();
    }

    /**
     * Builds a display string in the same item order, but with CheckTime as raw text, the levels
     * in their own string form and ReportPath appended as is, so a null path prints as null.
     */
    public String ToString() {
        int bdt = BDT ? 1 : 0;

        String FVCParameterValue = FVCParameterItem.ToJsonString();
        String FEV1ParameterValue = FEV1ParameterItem.ToJsonString();
        String FEV1_FVCParameterValue = FEV1_FVCParameterItem.ToJsonString();


        StringBuffer buffer = new StringBuffer();
        buffer.append(CheckTime).append(SplitChar);
        buffer.append(bdt).append(SplitChar);
        buffer.append(FVCLevel).append(SplitChar);
        buffer.append(FEV1Level).append(SplitChar);

        buffer.append(FVCParameterValue).append(SplitChar);
        buffer.append(FEV1ParameterValue).append(SplitChar);
        buffer.append(FEV1_FVCParameterValue).append(SplitChar);
        buffer.append(ReportPath);

        return buffer.toString();
    }

    /**
     * Inner, non-static class, so each instance is tied to its LungFunctionInfo and GetFloatValue
     * below resolves to the enclosing record's inherited helper.
     */
    public class ParameterItem implements Serializable {

        /**
         * Shadows the outer SplitChar inside this class, so the triple is joined with @ and nests
         * as one item of the outer string.
         */
        public String SplitChar = "@";

        public float MeasuredValue;//实测值
        public float PredictedValue;//预测值
        public float ZScore;

        public String ToJsonString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(MeasuredValue).append(SplitChar);
            buffer.append(PredictedValue).append(SplitChar);
            buffer.append(ZScore);
            return buffer.toString();
        }

        public void FromJsonString(String value) {
            if (StringUtils.isEmptyWithTrim(value)) {
                return;
            }
            // @ has no special meaning in a regular expression, so split cuts at each literal @;
            // items are read as measured, predicted, z-score.
            String[] items = value.split(SplitChar);
            MeasuredValue = GetFloatValue(items, 0);
            PredictedValue = GetFloatValue(items, 1);
            ZScore = GetFloatValue(items,2);
        }


        public float getMeasuredValue() {
            return MeasuredValue;
        }

        /**
         * Blank text keeps the current value; non-numeric text makes Float.parseFloat throw
         * NumberFormatException.
         */
        public void setMeasuredValue(String measuredValue) {
            if(StringUtils.isNotEmptyWithTrim(measuredValue))

            MeasuredValue =Float.parseFloat(measuredValue);
        }

        public float getPredictedValue() {
            return PredictedValue;
        }

        public void setPredictedValue(String predictedValue) {
            if(StringUtils.isNotEmptyWithTrim(predictedValue))
            PredictedValue = Float.parseFloat(predictedValue);
        }

        public float getZScore() {
            return ZScore;
        }

        public void setZScore(String zScore) {
            if(StringUtils.isNotEmptyWithTrim(zScore))
            ZScore = Float.parseFloat(zScore);
        }
    }
}
