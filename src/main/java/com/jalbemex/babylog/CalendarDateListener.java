package com.jalbemex.babylog;

import android.view.View;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Date;

/**
 * Calendar of the main screen: a tap on the day title opens it, and a picked date moves the pager
 * to that day.
 */
class CalendarDateListener extends CaldroidListener implements View.OnClickListener {
    final ActivityMain activity;

    CalendarDateListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.caldroidFragment = new CaldroidFragment();
        activity.caldroidFragment.setCaldroidListener(this);
        activity.caldroidFragment.show(activity.getSupportFragmentManager(), "calendar");
    }

    @Override
    public void onSelectDate(Date date, View view) {
        activity.caldroidFragment.dismiss();
        activity.navigateToDate(date);
    }
}
