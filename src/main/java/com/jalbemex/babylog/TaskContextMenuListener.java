/*
 * Builds the edit and delete context menu for a pressed row of the day list. It stores the row's
 * event as the activity's selectedEvent, which the fragment's onContextItemSelected later reads.
 * Item ids 0 and 1 match that method's edit and delete cases.
 */
package com.jalbemex.babylog;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.tools.DialogHelper;

class TaskContextMenuListener implements View.OnCreateContextMenuListener {
    final DayDetailFragment fragment;

    TaskContextMenuListener(DayDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Without adapter position info there is no row to look up, so the menu is emptied.
        if (menuInfo == null) {
            menu.clear();
            return;
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        Event event = fragment.adapter.getItem(info.position);
        if (event == null) {
            menu.clear();
            return;
        }

        // This is set before the id check, so the placeholder row still becomes the selected
        // event.
        fragment.activity.selectedEvent = event;

        // Don't show menu on the "no events" entry
        if (fragment.activity.selectedEvent.id == -1) {
            menu.clear();
            return;
        }

        // Add edit and delete operations
        menu.setHeaderView(DialogHelper.createHeaderView(fragment.activity, fragment.activity.getEventTitle(event), fragment.activity.density));
        // Both items use group 0; ids 0 and 1 double as their order.
        menu.add(0, 0, 0, R.string.edit);
        menu.add(0, 1, 1, R.string.delete);
    }
}
