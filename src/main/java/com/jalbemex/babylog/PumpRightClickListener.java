/*
 * On a click, sets leftSideSelected to false and opens ActivityUtils.showNumberEditDialog with the
 * set_right_breast_qty prompt, the right value's current text as its start value, and the pump
 * unit index and settings.
 */
package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

class PumpRightClickListener implements View.OnClickListener {
    final ActivityPump pump;

    PumpRightClickListener(ActivityPump pump) {
        this.pump = pump;
    }

    @Override
    public void onClick(View view) {
        pump.leftSideSelected = false;

        ActivityUtils.showNumberEditDialog(pump.getString(R.string.set_right_breast_qty), pump, pump.rightValue.getText().toString(),
                pump, pump.maxPickerValue(), pump.settings.volumeUnit, pump.settings);
    }
}
