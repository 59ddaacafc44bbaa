/*
 * Maps lung-function levels to and from the int and text forms they are stored in. valueOf(int)
 * and intOf are inverses over 1 to 6, with 0 and null standing for "no level". valueOfStrings
 * reads a level name. All three work from declaration order, so reordering the constants changes
 * every stored number.
 */
package com.lorvivo.copd.data.copd.Diagnostic;

import com.lorvivo.copd.utils.StringUtils;

/**
 * Lung-function level, shown by its name "A" to "F". It travels as an int: 1 to 6 for A to F and
 * 0 for no level, the way EGoldGroup numbers its groups.
 */
public enum ELungDiagnosisLevel {
    A,
    B,
    C,
    D,
    E,
    F;

    /**
     * 1 to 6 give A to F; anything else gives null.
     */
    public static ELungDiagnosisLevel valueOf(int value) {
        // For example, 3 gives values()[2], which is C. Both 0 and 7 give null.
        if (value >= 1 && value <= values().length) {
            return values()[value - 1];
        }
        return null;
    }

    /**
     * The inverse of valueOf(int); null gives 0.
     */
    public static int intOf(ELungDiagnosisLevel level) {
        // F has ordinal 5, so it gives 6.
        return level == null ? 0 : level.ordinal() + 1;
    }

    /**
     * The level whose name is the trimmed text; null for blank or other text.
     */
    public static ELungDiagnosisLevel valueOfStrings(String text) {
        if (StringUtils.isNotEmptyWithTrim(text)) {
            for (ELungDiagnosisLevel level : values()) {
                // The trimmed text must match exactly, case included, so " C " gives C but "c"
                // gives null.
                if (level.name().equals(text.trim())) {
                    return level;
                }
            }
        }
        return null;
    }
}
