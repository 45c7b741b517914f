/*
 * Runnable that starts the AnimationDrawable it holds when run, so the start can be posted for
 * later instead of done inline.
 */
package com.jalbemex.babylog;

import android.graphics.drawable.AnimationDrawable;

class SecondAnimationStartRunnable implements Runnable {
    final ActivityMain activity;
    final AnimationDrawable frameAnimation;

    SecondAnimationStartRunnable(ActivityMain activity, AnimationDrawable frameAnimation) {
        this.activity = activity;
        this.frameAnimation = frameAnimation;
    }

    @Override
    public void run() {
        frameAnimation.start();
    }
}
