/*
 * Holds eight item answers and a total, and converts them to and from a ':'-separated string of
 * nine integers: the items in fixed order, then the total. ToJsonString recomputes the total
 * before writing, while FromJsonString keeps the stored total as it is.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.StringUtils;

import java.io.Serializable;

public class CatInfo extends BaseFollowingUpSubInfo implements Serializable {
    public int NeverCough = -1;
    public int NoSputumAtAll = -1;
    public int NoChestTightness = -1;
    public int NoFeelingOfBreath = -1;
    public int DoAnythingNoProblems = -1;
    public int HaveConfidenceInGoingOut = -1;
    public int SleepVeryWell = -1;
    public int Energetic = -1;
    public int TotalScore = 0;
    /**
     * Items start at -1 and the +8 cancels eight of them, so all defaults give 0 and all items at
     * 4 give 40.
     */
    public void UpdateTotalScore(){
        TotalScore =NeverCough +NoSputumAtAll+ NoChestTightness +NoFeelingOfBreath+ DoAnythingNoProblems +HaveConfidenceInGoingOut+ SleepVeryWell +Energetic+8;
    }

    public String ToJsonString() {
        UpdateTotalScore();
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(NeverCough);
        strBuf.append(SplitChar);
        strBuf.append(NoSputumAtAll);
        strBuf.append(SplitChar);
        strBuf.append(NoChestTightness);
        strBuf.append(SplitChar);
        strBuf.append(NoFeelingOfBreath);

        strBuf.append(SplitChar);
        strBuf.append(DoAnythingNoProblems);
        strBuf.append(SplitChar);
        strBuf.append(HaveConfidenceInGoingOut);
        strBuf.append(SplitChar);
        strBuf.append(SleepVeryWell);
        strBuf.append(SplitChar);
        strBuf.append(Energetic);
        strBuf.append(SplitChar);
        strBuf.append(TotalScore);
        return strBuf.toString();
    }

    @Override
    public void FromJsonString(String strJson) {
        // Blank input returns early and leaves the earlier answers in place.
        if(StringUtils.isEmptyWithTrim(strJson)){
            return;
        }
        // Parts that are missing or not integers become Integer.MIN_VALUE, and this includes the
        // total.
        String[] dataParts = strJson.split(SplitChar);
        NeverCough= GetInt32Value(dataParts,0);
        NoSputumAtAll= GetInt32Value(dataParts,1);
        NoChestTightness= GetInt32Value(dataParts,2);
        NoFeelingOfBreath= GetInt32Value(dataParts,3);
        DoAnythingNoProblems= GetInt32Value(dataParts,4);
        HaveConfidenceInGoingOut= GetInt32Value(dataParts,5);
        SleepVeryWell= GetInt32Value(dataParts,6);
        Energetic= GetInt32Value(dataParts,7);
        TotalScore= GetInt32Value(dataParts,8);
    }

    /**
     * Shows the stored total without recomputing it, e.g. 17 gives "17分".
     */
    public String ToString() {
        return TotalScore+"分";
    }

    public boolean IsEmpty(){
        return false;
    }
}
