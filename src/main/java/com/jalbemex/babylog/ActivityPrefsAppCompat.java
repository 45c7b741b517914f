package com.jalbemex.babylog;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;

/**
 * Screen that shows one preference XML (chosen by the subclass) in a PreferencesFragment, with a
 * close button; the values go straight to the default shared preferences.
 */
public abstract class ActivityPrefsAppCompat extends AppCompatActivity {
    final AppSettings settings = new AppSettings();
    private final int prefsXmlId;
    private final int titleId;

    ActivityPrefsAppCompat(int prefsXmlId, int titleId) {
        this.prefsXmlId = prefsXmlId;
        this.titleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefs);
        ActivityUtils.setActionHeader(this, R.drawable.ic_action_settings, ResourceIdArrays.mainColorIds[settings.themeIndex], titleId, false);

        findViewById(R.id.btnClose).setOnClickListener(new PrefsCloseClickListener(this));

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("prefsXmlId", prefsXmlId);
            PreferencesFragment fragment = new PreferencesFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.prefsContainer, fragment).commit();
        }
    }
}
