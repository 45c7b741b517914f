package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Click handler whose action depends on the current alert type: types 0 and 1 open a picker, any
 * other type opens the number dialog.
 */
class AddAlertTimeClickListener implements View.OnClickListener {
    final ActivityAddAlert alert;

    AddAlertTimeClickListener(ActivityAddAlert alert) {
        this.alert = alert;
    }


    @Override
    public void onClick(View view) {
        switch (this.alert.alert.type) {
            case 0:
                alert.showPicker(1);
                break;
            case 1:
                alert.showPicker(2);
                break;
            default:
                ActivityUtils.showNumberEditDialog(alert.typeSpinner.getSelectedItem().toString(), alert, alert.timeView.getText().toString(), alert, 99.0F, 0, alert.settings);
                break;
        }
    }
}
