/*
 * Debounces taps per view: a click handler calls isFastDoubleClick and ignores the tap when it
 * returns true.
 */
package com.lorvivo.copd.utils;

import java.util.HashMap;
import java.util.Map;

public class ButtonUtils {
    private static final long DIFF = 1000;
    private static Map<Integer, Long> lastClickTimes = new HashMap<>();

    /**
     * True when the button with this id was clicked less than a second ago. Each id keeps its own
     * last click time.
     */
    public static boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(viewId);
        // Every call records its time, even a rejected one, so taps 0.6 s apart keep being
        // rejected after the first.
        lastClickTimes.put(viewId, now);
        return last != null && now - last < DIFF;
    }
}
