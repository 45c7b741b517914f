/*
 * Item click handler that opens the context menu for the tapped row, so a tap leads to the same
 * menu that is built for that row.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.widget.AdapterView;

class AlertItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityAlert owner;

    AlertItemClickListener(ActivityAlert activityAlert) {
        owner = activityAlert;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.openContextMenu(view);
    }
}
