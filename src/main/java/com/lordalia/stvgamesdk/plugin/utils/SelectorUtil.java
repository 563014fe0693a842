/*
 * Builds a new rounded rectangle filled with one colour; radius is in pixels, and no drawable is
 * shared between calls.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.graphics.drawable.GradientDrawable;

public class SelectorUtil {
    /**
     * 圆角纯色背景
     */
    public static GradientDrawable getDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
