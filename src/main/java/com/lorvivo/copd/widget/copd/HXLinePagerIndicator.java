/*
 * Only fixes the indicator's colour when it is built; how the line is drawn and how it moves are
 * left to LinePagerIndicator.
 */
package com.lorvivo.copd.widget.copd;

import android.content.Context;
import android.graphics.Color;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * COPDActivity's tab indicator: a light blue rounded bar behind the selected title, light enough
 * for the title text over it to stay readable.
 */
public class HXLinePagerIndicator extends LinePagerIndicator {

    public HXLinePagerIndicator(Context context) {
        super(context);
        // Six hex digits parse to an opaque colour.
        setColor(Color.parseColor("#9FD3FF"));
    }
}
