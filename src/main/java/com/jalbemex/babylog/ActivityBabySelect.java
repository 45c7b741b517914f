/*
 * Shows the babies from AppSettings as a row of tappable items, each tagged with its baby number
 * and sharing one click listener, with buttons to add a baby and to edit. onCreate sets the theme,
 * window size and listeners once. onResume reloads the settings and rebuilds the whole list, so
 * changes saved while this screen was paused appear when it returns.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbemex.lnl.data.BabyRecord;
import com.jalbemex.lnl.tools.BitmapUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;

public class ActivityBabySelect extends Activity {
	final AppSettings settings = new AppSettings();
	private float density;
	private View.OnClickListener itemClickListener;

	private void refreshList() {
		LinearLayout l = findViewById(R.id.baby_list);
		l.removeAllViews();
		View v;
		TextView txt;
		ImageView img;
		BabyRecord rc;
		int baby, j;

		// Each position takes its baby from babyOrder while the array has an entry there, skipping
		// negative entries, and uses i + 1 past its end; with babyCount 3 and babyOrder {2, -1}
		// this shows baby 2, skips position 1, then shows baby 3.
		for (int i = 0; i < settings.babyCount; i++) {
			if (settings.babyOrder.length > i) {
				if (settings.babyOrder[i] < 0) continue; else baby = settings.babyOrder[i];
			} else baby = (i + 1);

			rc = settings.getBabyRecord(baby);
			//noinspection ConstantConditions
			v = getLayoutInflater().inflate(R.layout.item_baby, null);

			txt = (TextView) v.findViewById(R.id.txt_name);
			if (TextUtils.isEmpty(rc.name))
				txt.setText(String.format(getString(R.string.baby_d), baby));
			else
				txt.setText(rc.name);

			// The record's theme index indexes the colour table, so it must stay within
			// shadeColorIds.
			j = ResourceIdArrays.shadeColorIds[rc.themeIndex];
			txt.setBackgroundColor(ContextCompat.getColor(this, j));

			img = (ImageView) v.findViewById(R.id.img_baby);
			BitmapUtils.setBabyIcon(this, img, rc);

			// The tag carries the baby number to the shared click listener.
			v.setTag(baby);

			v.setOnClickListener(itemClickListener);

			l.addView(v);
			// Margins are set only after addView, because a view inflated with a null root has no
			// layout params until LinearLayout assigns its own; every position but the last gets
			// an 8dp right gap, e.g. 16 px at density 2.
			if (i < (settings.babyCount - 1)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
				//noinspection ConstantConditions
				lp.setMargins(0, 0, (int) (8 * density), 0);
				v.setLayoutParams(lp);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		setTheme(ResourceIdArrays.themeStyleIds[settings.themeIndex]);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_sel);

		getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dia_width), ViewGroup.LayoutParams.WRAP_CONTENT);

		density = getResources().getDisplayMetrics().density;

		itemClickListener = new BabySelectItemClickListener(this);
		findViewById(R.id.fab_new).setOnClickListener(new BabySelectAddClickListener(this));
		findViewById(R.id.btnEdit).setOnClickListener(new BabySelectCustomClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		refreshList();
	}
}
