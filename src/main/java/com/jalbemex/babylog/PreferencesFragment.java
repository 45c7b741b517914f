/*
 * Shows a preference screen built from an XML resource whose id arrives in the fragment arguments;
 * the change listener method is empty, so changes do nothing here.
 */
package com.jalbemex.babylog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class PreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Bundle args = getArguments();
        // The arguments must be set before creation and hold prefsXmlId; getInt falls back to 0
        // when the key is absent.
        int prefsId = args.getInt("prefsXmlId");
        addPreferencesFromResource(prefsId);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
