/*
 * Null-tolerant text checks: blankness is judged after trim(), so whitespace-only text counts as
 * empty, and numeric text is whatever Double.parseDouble accepts.
 */
package com.lorvivo.copd.utils;

public class StringUtils {

    /**
     * True only for a non-null text with something other than whitespace.
     */
    public static boolean isNotEmptyWithTrim(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isEmptyWithTrim(String str) {
        // Exact negation of the check above, so null also counts as empty.
        return !isNotEmptyWithTrim(str);
    }

    /**
     * True for a text Double.parseDouble reads, e.g. "2" or "1.5"; false for blank or ".".
     */
    public static boolean isNumber(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
