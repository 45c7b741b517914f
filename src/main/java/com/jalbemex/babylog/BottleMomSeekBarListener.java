/*
 * Mother's milk slider listener. Each progress change redraws the amount. Touching the slider
 * clears motherManual, so saving takes the amount from the slider again.
 */
package com.jalbemex.babylog;

import android.widget.SeekBar;

class BottleMomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityBottle owner;

    BottleMomSeekBarListener(ActivityBottle activityBottle) {
        owner = activityBottle;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.updateMotherDisplay(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.motherManual = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
