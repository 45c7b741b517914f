/*
 * Decides after a layout pass whether the main screen has room for the tools list. It compares the
 * view's measured width with the space the tools need, tells the activity to show or hide them,
 * and stores the choice in toolsVisible.
 */
package com.jalbemex.babylog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityMain activity;
    final View view;
    final int toolsListHeight;
    final float contentSize;
    final int buttonSize;

    LayoutWidthListener(ActivityMain activity,
                        View view,
                        int toolsListHeight,
                        float contentSize,
                        int buttonSize) {
        this.activity = activity;
        this.view = view;
        this.toolsListHeight = toolsListHeight;
        this.contentSize = contentSize;
        this.buttonSize = buttonSize;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the check runs once. Below Jelly Bean it uses the
        // older remove method, because the newer name does not exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        else view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The width is only known after layout. The content size is added as-is and buttonSize is
        // integer-divided, so with buttonSize 100 it adds 33.
        activity.toolsVisible = view.getWidth() >= toolsListHeight + contentSize + buttonSize/3;
        if (activity.toolsVisible) {
            activity.showTools();
        } else {
            activity.hideTools();
        }
    }
}
