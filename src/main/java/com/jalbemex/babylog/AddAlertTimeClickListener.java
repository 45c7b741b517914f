package com.jalbemex.babylog;

import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Click handler whose action depends on the current alert type: types 0 and 1 open a picker, any
 * other type opens the number dialog.
 */
class AddAlertTimeClickListener implements View.OnClickListener {
    final ActivityAddAlert owner;

    AddAlertTimeClickListener(ActivityAddAlert owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        switch (owner.alert.type) {
            case 0:
                owner.showPicker(1);
                break;
            case 1:
                owner.showPicker(2);
                break;
            default:
                ActivityUtils.showNumberEditDialog(owner.typeSpinner.getSelectedItem().toString(), owner, owner.timeView.getText().toString(), owner, 99.0F, 0, owner.settings);
                break;
        }
    }
}
