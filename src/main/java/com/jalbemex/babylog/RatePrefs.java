/*
 * Holds a start counter and a rate flag, loaded from and committed back to the rStarts and rNoMore
 * keys, which default to 0 and false.
 */
package com.jalbemex.babylog;

import android.content.SharedPreferences;

class RatePrefs {
    public int startCount;
    public boolean rateNoMore;

    public RatePrefs() {
    }

    void load(SharedPreferences p) {
        startCount = p.getInt("rStarts", 0);
        rateNoMore = p.getBoolean("rNoMore", false);
    }

    void save(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putInt("rStarts", startCount);
        e.putBoolean("rNoMore", rateNoMore);
        e.commit();
    }
}
