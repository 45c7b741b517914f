/*
 * Turns a plain tap on a day-list row into the same context menu a long press opens, using the
 * fragment's activity.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.AdapterView;

class TaskClickListener implements AdapterView.OnItemClickListener {

    final DayDetailFragment fragment;

    TaskClickListener(DayDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.activity.openContextMenu(view);
    }
}
