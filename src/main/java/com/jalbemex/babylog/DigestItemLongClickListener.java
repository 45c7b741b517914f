/*
 * On a long press, passes the pressed row's stat.date back to the caller as the StatDate extra with
 * RESULT_OK and finishes the stats activity. A null row makes it return false, so the press is not
 * consumed.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalbemex.lnl.data.DayRecord;

class DigestItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final DailyFragment fragment;

    DigestItemLongClickListener(DailyFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DayRecord stat = (DayRecord)parent.getItemAtPosition(position);

        if(stat == null) {
            return false;
        }

        Intent intent = new Intent();
        intent.putExtra("StatDate", stat.date);
        fragment.activity.setResult(Activity.RESULT_OK, intent);

        fragment.activity.finish();

        return true;
    }
}
