/*
 * Converts dp to pixels by the system display density, adding 0.5 so the cast rounds positive
 * sizes to nearest.
 */
package com.ralrevex.sdk.util;

import android.content.res.Resources;

/**
 * Size units: PixValue.dip.valueOf(dp) gives pixels.
 */
public enum PixValue {
    dip;

    public int valueOf(float value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
