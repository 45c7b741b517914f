/*
 * Passes every navigation-menu selection to the activity's handleNavItem. Its boolean result tells
 * the NavigationView whether to show the item as selected.
 */
package com.jalbemex.babylog;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    final ActivityMain activity;

    MainNavigationListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return activity.handleNavItem(menuItem);
    }
}
