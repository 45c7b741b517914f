package com.jalbemex.babylog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * One-shot layout listener that decides whether the tools bar fits the measured view width.
 */
class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityMain activity;
    final View view;
    final int startOffset;
    final float ratio;
    final int endOffset;

    LayoutWidthListener(ActivityMain activity,
                        View view,
                        int startOffset,
                        float ratio,
                        int endOffset) {
        this.activity = activity;
        this.view = view;
        this.startOffset = startOffset;
        this.ratio = ratio;
        this.endOffset = endOffset;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Remove itself first so the check runs only once; the older method name is needed below
        // Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        else view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The width is only known after layout. The ratio is added as-is and endOffset is
        // integer-divided, so with endOffset 100 it adds 33.
        activity.toolsVisible = view.getWidth() >= startOffset + ratio + endOffset/3;
        // The toolsVisible flag is stored before the UI is shown or hidden, so later code sees the
        // same decision.
        if (activity.toolsVisible) {
            activity.showTools();
        } else {
            activity.hideTools();
        }
    }
}
