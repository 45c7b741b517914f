/*
 * Formula slider listener. Each progress change redraws the formula amount. Touching the slider
 * clears formulaManual, so saving takes the amount from the slider again.
 */
package com.jalbemex.babylog;

import android.widget.SeekBar;

class BottleFormulaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityBottle owner;

    BottleFormulaSeekBarListener(ActivityBottle activityBottle) {
        owner = activityBottle;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.updateFormulaDisplay(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.formulaManual = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
