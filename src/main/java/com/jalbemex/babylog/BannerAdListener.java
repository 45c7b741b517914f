/*
 * Sets the stats container's bottom margin according to the banner's load result: zero when the ad
 * fails, otherwise the banner height plus 3 dp. For example, 150 px at density 2.0 gives 156 px.
 */
package com.jalbemex.babylog;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final ActivityStats stats;

    BannerAdListener(ActivityStats stats) {
        super();
        this.stats = stats;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        ActivityStats.setBottomMargin(stats.findViewById(R.id.container), 0);
    }

    @Override
    public void onAdLoaded() {
        ActivityStats.setBottomMargin(stats.findViewById(R.id.container),
                stats.adBanner.getHeight() + (int) (3 * stats.density));
    }
}
