package com.jalbemex.babylog;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;

/**
 * Full-screen reminder started by NursingService for an alert that is not a notification; the
 * extra "AlertID" names the alert. The dismiss button closes it.
 */
public class ActivityFireAlert extends Activity {

	final AppSettings settings = new AppSettings();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_fire_alert);

		long id = getIntent().getLongExtra("AlertID", -1);
		Alert alert = null;
		for (Alert a : settings.alerts) {
			if (a.id == id) {
				alert = a;
				break;
			}
		}
		// The alert may have been deleted since the alarm was armed.
		if (alert == null) {
			finish();
			return;
		}

		((ImageView) findViewById(R.id.fireIcon)).setImageResource(ActivityUtils.actionIcons[alert.action]);
		findViewById(R.id.fireIcon).setBackgroundResource(ActivityUtils.actionBackgroundsReversed[alert.action]);
		((TextView) findViewById(R.id.fireName)).setText(alert.name);
		((TextView) findViewById(R.id.fireDetails)).setText(getString(R.string.type_s_for_action_s,
				getResources().getStringArray(R.array.alert_types)[alert.type],
				getString(ActivityUtils.actionTitles[alert.action])));

		findViewById(R.id.btnDismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
