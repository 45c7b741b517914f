/*
 * Builds the about screen: the saved theme is applied before super.onCreate, then the help title
 * and each button get their own click listener bound to this activity, and the social links inside
 * root_net_soc are filled in.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;

public class ActivityAbout extends Activity {

	final AppSettings settings = new AppSettings();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings must load before setTheme, and setTheme must run before super.onCreate and
		// setContentView, or the layout inflates with the default theme.
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		// themeIndex indexes screenThemeIds directly, so it must stay within that array's bounds.
		setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ActivityUtils.setActionHeaderSimple(this, R.drawable.ic_info, R.string.about, true);

		View title = findViewById(R.id.titleHelp);
		title.setOnClickListener(new AboutHelpClickListener(this));

		findViewById(R.id.btn_contact).setOnClickListener(new AboutEmailClickListener(this));

		findViewById(R.id.btn_rate).setOnClickListener(new AboutRateListener(this));

		findViewById(R.id.btn_bms).setOnClickListener(new AboutOtherAppClickListener(this));

		findViewById(R.id.btn_jalbemex).setOnClickListener(new AboutDeveloperClickListener(this));

		findViewById(R.id.btn_new).setOnClickListener(new WhatsNewClickListener(this));
		
		findViewById(R.id.btn_bcl).setOnClickListener(new AboutShareClickListener(this));

		findViewById(R.id.btn_thanks).setOnClickListener(new AboutThanksClickListener(this));
		
		// findViewById returns null if root_net_soc is absent from activity_about, and that null
		// would then be handed to setSocialLinks.
		View root = findViewById(R.id.root_net_soc);
		
		ActivityUtils.setSocialLinks(root, this);
	}
}
