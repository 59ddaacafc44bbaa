/*
 * Sorts patients into groups A–D from exacerbation and hospitalization counts plus CAT and MMRC
 * scores, returned either as the enum or as codes 1–4, with 0 for unknown. A second overload maps
 * the codes "1"–"4" back to groups. The shown methods never return E or F.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.StringUtils;

public enum EGoldGroup {
    A,//低风险少症状(低风险，低症状)
    B,//低风险多症状(低风险，高症状)
    C,//高风险少症状(高风险，低症状)
    D,//高风险多症状(高风险，高症状)
    E,//无
    F,//无
    UnKnow;//未知

    //参数依次为：
    //加重次数
    //住院次数
    //CAT
    //MMRC
    public static EGoldGroup GetGoldScore(int numbersOfAcuteExacerbationsCOPD ,int numberOfHospitalizations,int catScore,int MMRCValue){
        // Inside each branch the two inner tests are complements, so a group is always found
        // there. UnKnow results only when hospitalizations is negative and exacerbations is at
        // most one, e.g. a parsed Integer.MIN_VALUE. Example: 1 exacerbation, 0 hospitalizations,
        // CAT 12 and MMRC 0 give B.
        if(numbersOfAcuteExacerbationsCOPD<=1&&numberOfHospitalizations ==0){
            if(catScore<10 && MMRCValue<=1){
                return A;
            }
            if(catScore>=10 || MMRCValue>=2){
                return B;
            }
        }else if (numbersOfAcuteExacerbationsCOPD >=2 || numberOfHospitalizations >=1){
            if(catScore<10 &&MMRCValue<=1){
                return C;
            }
            if(catScore>=10 || MMRCValue>=2){
                return D;
            }
        }
        return UnKnow;
    }
    /**
     * Matching is exact and untrimmed, so " 1" or "5" gives UnKnow.
     */
    public static EGoldGroup GetGoldScore(String gold){
       if(StringUtils.isNotEmptyWithTrim(gold)){
               if("1".equals(gold)){
                   return A;
               }else if("2".equals(gold)){
                   return B;
               }else if("3".equals(gold)){
                   return C;
               }else if("4".equals(gold)){
                   return D;
               }
       }
        return UnKnow;
    }

    /**
     * Uses the same tests as the enum version and returns 1–4 for A–D, or 0 otherwise.
     */
    public static int GetGoldScorevalue(int numbersOfAcuteExacerbationsCOPD ,int numberOfHospitalizations,int catScore,int MMRCValue){
        if(numbersOfAcuteExacerbationsCOPD<=1&&numberOfHospitalizations ==0){
            if(catScore<10 && MMRCValue<=1){
                return 1;
            }
            if(catScore>=10 || MMRCValue>=2){
                return 2;
            }
        }else if (numbersOfAcuteExacerbationsCOPD >=2 || numberOfHospitalizations >=1){
            if(catScore<10 &&MMRCValue<=1){
                return 3;
            }
            if(catScore>=10 || MMRCValue>=2){
                return 4;
            }
        }
        return 0;
    }
}
