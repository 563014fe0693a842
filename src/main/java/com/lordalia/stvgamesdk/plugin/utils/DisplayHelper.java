/*
 * Scales a design size by the screen's shorter pixel side. Each getInstance reads the display
 * metrics afresh, so a rotated screen gives the same side.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 按屏幕短边缩放设计尺寸（设计稿短边 1080）
 */
public class DisplayHelper {
    private final int minSide;

    private DisplayHelper(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static DisplayHelper getInstance(Context context) {
        return new DisplayHelper(context);
    }

    public int getSizeByMinWidth(int size) {
        // For example, on a 1280x720 screen 100*720/1080 = 66.7, which rounds to 67. The product
        // is computed as an int before the float division.
        return Math.round(size * minSide / 1080f);
    }
}
