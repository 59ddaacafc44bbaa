/*
 * Flat record of one blood-pressure report's results, with no methods. It holds clinic readings;
 * whole-day, day, night and morning values and loads; int classification fields; night-window
 * hours; and limit values.
 */
package com.lorvivo.copd.data.XueYangYinDao;

import java.util.ArrayList;

public class Diagnosis {


    public int           ClinicDiastolicBP               ;
    public int           ClinicSystolicBP                ;
    public float         AllDayDBPLoad                   ;
    public float         DayDBP                          ;
    public float         NightDBP                        ;
    public float         AllDayPulsePressure             ;
    public float         AASI                            ;
    public float         TD                              ;
    public int      WhiteCoatHypertension           ;
    public int      MaskedHypertension              ;
    public int      AllDayHypertension              ;
    public int      DayHypertension                 ;
    public int      NightHypertension               ;
    public int      MorningHypertension             ;
    public String        content                         ;
    public String        ClinicBP                        ;
    public float         AllDaySBP                       ;
    public float         AllDayDBP                       ;
    public float         AllDayPR                        ;
    public float         DaySBP                          ;
    public float         NightSBP                        ;
    public float         MorningPeakBPValue              ;
    public float         TS                              ;
    public int      associate                       ;
    public float         AllDaySBPLoad                   ;
    public int           MorningSBP                      ;
    public float         MorningSBPValue                 ;
    
    public int MorningPeakBP ;
    public int MorningDBP ;
    public float MorningDBPValue ;
    
    public String RisingRange ;//血压早峰信息
    public int           TotalCount                      ;
    /**
     * Data starts as an empty list rather than null, so callers can add to it or iterate it
     * without a null check. TotalCount is a separate field and nothing here keeps it in step with
     * the list's size.
     */
    public ArrayList<String>  Data                          = new ArrayList<>();
    public float         AllDaySBPStand                  ;
    public float         AllDayDBPStand                  ;
    public float         AASINormalRefValue              ;
    public int           BPTreatment                     ;
    public int CircadianRhythmResult ;
    /**
     * NightStart and NightEnd are plain ints with no range check. If they are passed to
     * LimitLineData.IsNight as the end and start hours, an end not above the start is treated as a
     * window that wraps past midnight.
     */
    public int NightStart ;
    public int NightEnd ;
    public int NightSBPBegin ;
    public int NightSBPEnd ;
    public int NightDBPBegin ;
    public int NightDBPEnd ;


    /**
     * The limits are whole numbers, unlike the float averages above, and nothing in this class
     * compares any value against them.
     */
    public int SBP24hLimit     ;
    public int DPB24hLimit     ;
    public int DSBPLimit     ;
    public int NSBPLimit     ;
    public int DDPBLimit     ;
    public int NDPBLimit     ;




}
