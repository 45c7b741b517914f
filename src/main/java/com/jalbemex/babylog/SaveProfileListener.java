package com.jalbemex.babylog;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

/**
 * Stores the edited profile (name, gender, date of birth, due date) for the current baby and
 * returns OK; an empty name is refused.
 */
class SaveProfileListener implements View.OnClickListener {
    final ActivityConf owner;

    SaveProfileListener(ActivityConf activityConf) {
        owner = activityConf;
    }


    @Override
    public void onClick(View v) {
        EditText txt = owner.findViewById(R.id.txtName);
        String name = txt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(owner, R.string.the_name_must_not_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        owner.settings.babyName = name;
        owner.settings.babyIsGirl = owner.female;
        owner.settings.babyBirthDate = new Date(owner.dobYear - 1900, owner.dobMonth, owner.dobDay);
        // The due date button shows a date only when one was stored or picked.
        if (((TextView) owner.findViewById(R.id.btnExpD)).length() > 0)
            owner.settings.blobEndDate = new Date(owner.expYear - 1900, owner.expMonth, owner.expDay);
        owner.settings.hasBabyBlob = true;
        owner.settings.save(PreferenceManager.getDefaultSharedPreferences(owner.getBaseContext()));

        owner.setResult(Activity.RESULT_OK);
        owner.finish();
    }
}
