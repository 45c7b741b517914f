/*
 * Supplies day-detail fragments to a pager with pageCount pages, 3000 unless changed, and passes
 * each page its position as dayOffset.
 */
package com.jalbemex.babylog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DayPagerAdapter extends FragmentPagerAdapter {
    public int pageCount = 3000;
    private final FragmentManager fragmentManager;

    public DayPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * Rebuilds the tag that FragmentPagerAdapter gives fragments attached to the pager with id
     * R.id.pager, so that an existing page can be found again.
     */
    private String pageTag(int pos) {
        return "android:switcher:" + R.id.pager + ":" + pos;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Reuses a fragment the manager already holds for this position, or creates a new one;
        // either way dayOffset is set to the position.
        DayDetailFragment fragment = (DayDetailFragment) fragmentManager.findFragmentByTag(pageTag(position));
        if(fragment == null) fragment = new DayDetailFragment();
        fragment.dayOffset = position;
        return fragment;
    }
}
