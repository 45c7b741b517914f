package com.jalbemex.babylog;

/**
 * App preferences: units, clock, confirmations, shake, sorting, new-entry date, notifications and
 * multiple babies.
 */
public class ActivityPrefs extends ActivityPrefsAppCompat {
    public ActivityPrefs() {
        super(R.xml.prefs_app, R.string.pref_settings);
    }
}
