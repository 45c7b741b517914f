/*
 * Builds the context menu for an alert row. It looks up the row's alert by menu position and
 * records it as the owner's selection; for a real alert it adds a name header plus edit and delete
 * items.
 */
package com.jalbemex.babylog;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.tools.DialogHelper;

class AlertContextMenuListener implements View.OnCreateContextMenuListener {
    final ActivityAlert owner;

    AlertContextMenuListener(ActivityAlert activityAlert) {
        owner = activityAlert;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Alert alert = owner.adapter.getItem(info.position);
        // With no item at that position the menu is emptied, and selected keeps its earlier value.
        if (alert == null) {
            menu.clear();
            return;
        }
        owner.selected = alert;
        // An id of -1 marks the placeholder row, which gets an empty menu even though it is still
        // stored as selected.
        if (alert.id != -1l) {
            menu.setHeaderView(DialogHelper.createHeaderView(owner, alert.name, owner.getResources().getDisplayMetrics().density));
            // Item ids 0 and 1 are the values a menu selection handler receives for edit and
            // delete.
            menu.add(0, 0, 0, R.string.edit);
            menu.add(0, 1, 1, R.string.delete);
        } else {
            menu.clear();
        }
    }
}
