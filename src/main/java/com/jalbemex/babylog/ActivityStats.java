/*
 * Runs the statistics screen. It loads AppSettings, applies a theme chosen by settings.themeIndex,
 * and then places one of four fragments into R.id.container as the user picks a stat from the
 * menu. selectStat maps a menu id to statIndex: 0 is daily, 1 and 3–6 are baby stats, 2 is last
 * events, and 7–8 are the weekly chart. It then retitles the toolbar and either refreshes the
 * chart in place or calls updateTabs to swap fragments and adjust the menu. Export and preferences
 * act on whatever statIndex and currentFragment point at. When settings.noAds is set, no banner
 * loads and the container's bottom margin is cleared.
 */
package com.jalbemex.babylog;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityStats extends AppCompatActivity {

	/**
	 * Filled once in onCreate, before the theme is applied. Menu actions read themeIndex from it
	 * later.
	 */
	public final AppSettings settings = new AppSettings();
	private StatsListFragment lastFragment;
	private DailyFragment dailyFragment;
	private WeekChartFragment weekChartFragment;
	public BabyStatsFragment babyFragment;

	/**
	 * Starts at -1 so the oldIndex != statIndex test in selectStat passes on the first call, which
	 * makes sure a fragment is always installed.
	 */
	public int statIndex;

	private Fragment currentFragment;
	private Toolbar toolbar;

	private String mlUnit;
	private String ozUsUnit;
	private String ozUkUnit;

	/**
	 * Reloaded on every onResume, so it is null until the first resume.
	 */
	public Animation buttonAnimation;
	float density;
	AdView adBanner;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		statIndex = -1;

		dailyFragment = new DailyFragment();
		lastFragment = new StatsListFragment();
		weekChartFragment = new WeekChartFragment();
		babyFragment = new BabyStatsFragment();

		// Settings must load and setTheme must run before super.onCreate, or the theme would not
		// reach the inflated layout. themeIndex is used as a position in
		// ResourceIdArrays.mainThemeIds.
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		setTheme(ResourceIdArrays.mainThemeIds[settings.themeIndex]);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats);

		adBanner = (AdView) findViewById(R.id.adBanner);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.inflateMenu(R.menu.growth);
		setSupportActionBar(toolbar);

		loadUnitStrings();

		// The ShakeIt extra opens the last-events view (index 2); otherwise the daily view (index
		// 0) opens first.
		if (getIntent().getBooleanExtra("ShakeIt", false)) {
			selectStat(R.id.stat_last);
		} else {
			selectStat(R.id.stat_daily);
		}

		if (!settings.noAds) {
			AdListener adListener = new BannerAdListener(this);
			adBanner.setAdListener(adListener);

			AdRequest adRequest = new AdRequest.Builder().build();
			adBanner.loadAd(adRequest);
		} else {
			// With no banner, the space kept at the bottom for it is removed.
			View container = findViewById(R.id.container);
			setBottomMargin(container, 0);
		}
	}

	/**
	 * The view's parent must be a RelativeLayout; any other LayoutParams type makes the cast throw
	 * ClassCastException.
	 */
	public static void setBottomMargin(View view, int bottomMargin) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.bottomMargin = bottomMargin;
		view.setLayoutParams(params);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.growth, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		if (adBanner != null) {
			adBanner.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// action_det goes to the default handling. Ids not listed here fall to default and are
			// treated as stat selections.
			case R.id.action_det:
				return super.onOptionsItemSelected(item);
			case R.id.action_conf:
				openPreferences();
				break;
			case R.id.action_export:
				// Export shares the digest for daily (0) and exports one section for baby stats.
				// It does nothing for 2, 7 and 8, where updateTabs hides the item anyway.
				if (statIndex == 0) {
					dailyFragment.shareDigest();
				} else if (isBabyStat()) {
					// statIndex itself is the key into babyFragment.sections, for example index 4
					// selects the section stored under 4.
					babyFragment.sections.get(statIndex).share();
				}
				break;
			case R.id.action_help:
				DialogHelper.showHelpDialog(this, settings.themeIndex);
				break;
			default:
				selectStat(item.getItemId());
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		if (adBanner != null) {
			adBanner.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAnimation();
		if (adBanner != null) {
			adBanner.resume();
		}
	}

	private void selectStat(int id) {
		// action_select is ignored, so statIndex and the fragment stay as they were.
		if (id != R.id.action_select) {

			// The old index and the baby flag are captured before the switch reassigns statIndex,
			// so the transition can be classified below.
			int oldIndex = statIndex;
			boolean wasBaby = isBabyStat();

			switch (id) {
				case R.id.stat_daily:
					statIndex = 0;
					break;
				case R.id.stat_bottle:
					statIndex = 1;
					break;
				case R.id.stat_last:
					statIndex = 2;
					break;
				case R.id.stat_diapers:
					statIndex = 3;
					break;
				case R.id.stat_pump:
					statIndex = 4;
					break;
				case R.id.stat_breast:
					statIndex = 5;
					break;
				case R.id.stat_sleep:
					statIndex = 6;
					break;
				case R.id.stat_w_count:
					statIndex = 7;
					break;
				case R.id.stat_w_time:
					statIndex = 8;
					break;
				// An unrecognised id falls back to the daily view.
				default:
					statIndex = 0;
			}

			if (oldIndex != statIndex) {
				// statIndex is used as a position in ResourceIdArrays.statsTitleIds to pick the
				// title text passed to the action bar.
				getSupportActionBar().setTitle(getText(ResourceIdArrays.statsTitleIds[statIndex]));

				// Moving between 7 and 8 keeps the same weekChartFragment on screen and only
				// refreshes it, with no fragment transaction.
				if ((oldIndex == 7 && statIndex == 8) || (oldIndex == 8 && statIndex == 7)) {
					weekChartFragment.refresh();
				} else {
					// Moving from one baby stat to another (for example 1 to 3) first calls
					// toggleGraph on the fragment already shown, then replaces it again.
					if (isBabyStat() && wasBaby) {
						babyFragment.toggleGraph();
					}
					updateTabs();
				}
			}
		}
	}

	private void loadUnitStrings() {
		mlUnit = getString(R.string.ml);
		ozUsUnit = getString(R.string.oz_us);
		ozUkUnit = getString(R.string.oz_uk);
	}

	/**
	 * A value of 1 gives US ounces and 2 gives UK ounces; any other value, including 0 or
	 * negatives, gives millilitres.
	 */
	public String getUnitName(int abbr) {
		String result = mlUnit;
		if (abbr == 1) {
			result = ozUsUnit;
		}
		if (abbr == 2) {
			result = ozUkUnit;
		}
		return result;
	}

	private void loadAnimation() {
		buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_click);
	}

	private void openPreferences() {
		Intent pIntent = new Intent(this, ActivityPrefsStat.class);
		// Started through currentFragment with request code 200, so the result goes to that
		// fragment. This requires that updateTabs has already set currentFragment.
		currentFragment.startActivityForResult(pIntent, 200);
	}

	private void updateTabs() {
		// Export is hidden for last events (2) and the weekly chart (7, 8); preferences are hidden
		// only for 7 and 8.
		toolbar.getMenu().findItem(R.id.action_export).setVisible(statIndex != 2 && statIndex != 7 && statIndex != 8);
		toolbar.getMenu().findItem(R.id.action_conf).setVisible(statIndex != 7 && statIndex != 8);

		FragmentManager fm = getSupportFragmentManager();
		// Indexes that are not 0, 2, 7 or 8 are 1, 3, 4, 5 or 6, so every one of them ends up on
		// babyFragment.
		currentFragment = dailyFragment;
		if (statIndex == 7 || statIndex == 8) {
			currentFragment = weekChartFragment;
		} else if (statIndex == 0) {
			currentFragment = dailyFragment;
		} else if (statIndex == 2) {
			currentFragment = lastFragment;
		} else {
			if (isBabyStat()) {
				currentFragment = babyFragment;
			}
		}
		// replace removes whatever fragment the container held before adding the chosen one.
		fm.beginTransaction().replace(R.id.container, currentFragment).commit();
	}

	private boolean isBabyStat() {
		return (statIndex == 1 || statIndex == 3 || statIndex == 4 || statIndex == 5 || statIndex == 6);
	}

}
