package com.jalbemex.babylog;

/**
 * Statistics and growth chart preferences: periods of the lists and charts.
 */
public class ActivityPrefsStat extends ActivityPrefsAppCompat {
    public ActivityPrefsStat() {
        super(R.xml.prefs_stat, R.string.pref_stat_settings);
    }
}
