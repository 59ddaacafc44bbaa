/*
 * Nested Serializable holders mirror the JSON of a report result page. Each index and sleep value
 * is wrapped in a Value object holding a single text. The main block pairs a text value with a
 * float odi4 and a result colour. Severity comes both as the int severity_new and as the text
 * severity_name.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

/**
 * The result page of one blood-oxygen report: indices, sleep values, the main ODI-4 value, the
 * diagnosis text and the risk message.
 */
public class ReportNewBootPageData implements Serializable {
    /**
     * Typed as Object, so its content has whatever shape the deserializer built, and callers must
     * cast or inspect it.
     */
    public Object patientInfo;
    public Items items;
    public ZdResult zdresult;
    public RiskMessage risk_message;
    public int severity_new;
    public String severity_name;

    public static class Items implements Serializable {
        public String lasttime;
        public IndexItems items;
        public SleepItems sleepitems;
        public Main main;
    }

    /**
     * The shared wrapper for every index and sleep value, so a missing entry is a null Value, not
     * an empty string.
     */
    public static class Value implements Serializable {
        public String value;
    }

    public static class IndexItems implements Serializable {
        public Value odi;
        public Value min_spo2;
        public Value ts90;
        public Value ave_pr;
    }

    public static class SleepItems implements Serializable {
        public Value sleep_time;
        public Value sleep_deep_time;
        public Value sleep_light_time;
        public Value start_time;
        public Value end_time;
    }

    public static class Main implements Serializable {
        public String value;
        public String result_color;
        public String result;
        /**
         * Numeric, unlike the text value beside it, so a missing key leaves it at 0.
         */
        public float odi4;
    }

    public static class ZdResult implements Serializable {
        public String content;
    }

    public static class RiskMessage implements Serializable {
        public String severity;
        public String spo2_min;
        public String pulse_summary;
    }
}
