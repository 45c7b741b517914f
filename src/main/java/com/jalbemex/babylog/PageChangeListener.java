package com.jalbemex.babylog;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Day changes of the main pager, by swipe or by the previous/next buttons.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener, View.OnClickListener {
    final ActivityMain activity;

    PageChangeListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showDay(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // ibtnNext goes one day on, ibtnPrev one day back.
    @Override
    public void onClick(View v) {
        activity.shiftPage(v.getId() == R.id.ibtnNext ? 1 : -1);
    }
}
