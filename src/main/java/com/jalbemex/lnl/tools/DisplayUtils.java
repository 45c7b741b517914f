/*
 * Returns the display size as a new Point that Display.getSize fills in.
 */
package com.jalbemex.lnl.tools;

import android.graphics.Point;
import android.view.Display;

/**
 * Display measurements.
 */
public class DisplayUtils {
    public static Point getDisplaySize(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
