/*
 * Wraps the start of a frame-by-frame AnimationDrawable in a Runnable, so the start can be posted
 * and happen when the queue runs it.
 */
package com.jalbemex.babylog;

import android.graphics.drawable.AnimationDrawable;

class AnimationStartRunnable implements Runnable {
    final ActivityMain activity;
    final AnimationDrawable frameAnimation;
    AnimationStartRunnable(ActivityMain activity, AnimationDrawable frameAnimation) {
        this.activity = activity;
        this.frameAnimation = frameAnimation;
    }

    @Override
    public void run() {
        frameAnimation.start();
    }
}
