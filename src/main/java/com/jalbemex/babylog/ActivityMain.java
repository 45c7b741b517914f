/*
 * Runs the main screen of a baby event log. A ViewPager of DayDetailFragment pages shows one day
 * per page, with the last page as today and each earlier page one day further back. The screen
 * builds a row of event buttons from settings, turns each Event into title, detail and note text
 * for display and sharing, and keeps a Firebase child listener for auto sync. AppSettings is
 * loaded from the default SharedPreferences in onCreate and again on each onActivityResult, and
 * most methods read it. onStart/onStop pair the connectivity receiver, and onResume/onPause pair
 * the accelerometer listener.
 */
package com.jalbemex.babylog;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.db.EventStatus;
import com.jalbemex.lnl.data.BabyRecord;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.tools.ActivityCustomToolbar;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.BackupDialogs;
import com.jalbemex.lnl.tools.BitmapUtils;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.FileSelectedListener;
import com.jalbemex.lnl.tools.InviteHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;
import com.jalbemex.lnl.tools.StringLabels;
import com.jalbemex.lnl.tools.UserIdProvider;
import com.jalbemex.lnl.tools.billing.BillingManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityMain extends AppCompatActivity
		implements FragmentManager.OnBackStackChangedListener, FileSelectedListener {

	/**
	 * Theme index captured in onCreate before the theme is applied; the request 116 result
	 * compares it with the reloaded settings and restarts the activity when they differ.
	 */
	private int startThemeIndex;

	private SensorManager sensorManager;
	/**
	 * Seeded in onCreate to 0, g and g when an accelerometer is present.
	 */
	float lastX,lastY,lastZ;
	private FirebaseUser user;
	private GoogleApiClient client;
	/**
	 * SimpleDateFormat pattern from ActivityUtils.getTimePattern(settings.use24Hours), set in
	 * onCreate and refreshed after the preferences screen returns (request 100); formatTime
	 * depends on it being set.
	 */
	private String timePattern;

	private StringLabels stringHelper;
	/**
	 * Query that databaseListener is currently attached to, or null when auto sync is off or no
	 * user is signed in; updateSyncListener and onStop detach the listener from it.
	 */
	private Query syncQuery;
	private com.google.firebase.database.ChildEventListener databaseListener;
	private BroadcastReceiver connectivityReceiver;

	private View btnTools, toolsPanel;

	/**
	 * Created once in setupPager and reused; its pageCount fixes how many days the pager spans and
	 * therefore the page-to-date mapping.
	 */
	public DayPagerAdapter pagerAdapter;
	public ProgressDialog progressDialog;

	float density;
	
	Event selectedEvent;
	private MenuItem miAB, miMB;

	ViewPager mPager;
	boolean largeDevice;
	InterstitialAd mInterstitialAd;
	Animation btnClickAnim;
	NavigationView navigationView;
	private ImageView headIcon;
	private TextView headTitle, txtAge, txtMulti;
	private View imgChange;
	DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener taskClickListener;

	com.roomorama.caldroid.CaldroidListener caldroidListener;
	com.roomorama.caldroid.CaldroidFragment caldroidFragment;
	
	AdView adBanner;
	/**
	 * Compared with settings.currentBaby after request 200 returns; a difference restarts the
	 * activity.
	 */
	int shownBaby;
	
	public final AppSettings settings = new AppSettings();
	final RatePrefs ratePrefs = new RatePrefs();

	private final SensorEventListener sensorListener = new ShakeSensorListener(this);

	/**
	 * While true, hideTools leaves the tools panel open.
	 */
	boolean toolsVisible = false;

	/**
	 * Request code 990 makes onActivityResult rebuild the task buttons.
	 */
	final void startCustomToolbar(){
		Intent intent = new Intent(this, ActivityCustomToolbar.class);
		startActivityForResult(intent, 990);
	}

	/**
	 * Request code 301 reattaches the sync listener when the result is OK and auto sync is on.
	 */
	private void startAutoSync(){
		Intent intent = new Intent(this, ActivityAutoSync.class);
		startActivityForResult(intent, 301);
	}

	/**
	 * Clears the bottom margin under the pager, or under its wrapper on large devices; onScreenOff
	 * calls it after destroying the banner. The target view must sit in a RelativeLayout because
	 * setBottomMargin casts its params.
	 */
	final void showCurrentPage()
	{
		if (largeDevice) {
			setBottomMargin(findViewById(R.id.pagerWrap), 0);
		} else {
			setBottomMargin(findViewById(R.id.pager), 0);
		}
	}

	/**
	 * Refreshes the visible day's list at once and only flags the two days on each side with
	 * needsRefresh, so showDay reloads them lazily when they become current.
	 */
	final void preloadDays(){
		int currentPage = mPager.getCurrentItem();

		((DayDetailFragment)pagerAdapter.getItem(currentPage)).refreshList();

		((DayDetailFragment)pagerAdapter.getItem(currentPage - 1)).needsRefresh = true;
		((DayDetailFragment)pagerAdapter.getItem(currentPage - 2)).needsRefresh = true;
		((DayDetailFragment)pagerAdapter.getItem(currentPage + 1)).needsRefresh = true;
		((DayDetailFragment)pagerAdapter.getItem(currentPage + 2)).needsRefresh = true;
	}

	private void showTrialExpired(){
		imgChange.setVisibility(View.GONE);
		txtMulti.setText(R.string.trial_period_expired);
	}

	private void loadAnimation(){
		this.btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.btn_click2);
	}

	/**
	 * Tapping the notification reopens ActivityMain through a PendingIntent with request code 0
	 * and no flags; auto-cancel removes it on tap. onDestroy uses it for actions still running.
	 */
	private Notification buildCountingNotification(String text)
	{
		Intent intent = new Intent(this, ActivityMain.class);
		PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

		return new NotificationCompat.Builder(this)
				.setContentIntent(pIntent)
				.setSmallIcon(R.drawable.scutebaby)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(getString(R.string.bcl_counting))
				.setContentText(text)
				.build();
	}
	
	/**
	 * Appends up to three lines to info: length from extra1, weight from extra2, head
	 * circumference from extra3, each stored in hundredths. Bits of extra4 choose inches over cm
	 * (sub index 1) and pounds over kg (group index 1). Flag f adds a newline only before the
	 * second and later lines. For example, extra1 = 5230 alone gives the length label, 52.3 and
	 * the length unit. When no value is positive, "?" is appended instead.
	 */
	private String buildGrowthSummary(Event e, String info){
		boolean f = false;

		String units_cm = StringLabels.cmUnit;
		String units_kg = StringLabels.kgUnit;

		if (ActivityUtils.getSubIndex(e.extra4) == 1)
			units_cm = StringLabels.inchesUnit;
		
		if (ActivityUtils.getGroupIndex(e.extra4) == 1) 
			units_kg = StringLabels.poundsUnit;
		
		if (e.extra1 > 0){
			f = true;
			info += StringLabels.lengthLabel + ": " + ActivityUtils.formatNumber((float)e.extra1/100f, 1) + units_cm;
		};
		
		if (e.extra2 > 0){
			info += ( f ? "\n" : "") + StringLabels.weightLabel + ": " + ActivityUtils.formatNumber((float)e.extra2/100f, 3) + units_kg;
			f = true;
		};
		
		if (e.extra3 > 0){
			info += ( f ? "\n" : "") + StringLabels.headCircLabel + ": " + ActivityUtils.formatNumber((float)e.extra3/100f, 1) + units_cm;
			f = true;
		};
		
		if (!f){
			info += "?";
		};
		
		return info;		
	}
	
	/**
	 * The cast needs the view to have RelativeLayout.LayoutParams; any other parent type throws
	 * ClassCastException. Setting the params again makes the view lay out with the new margin.
	 */
	public static void setBottomMargin (View view, int bottomMargin) 
    {     
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        mlp.bottomMargin = bottomMargin;
        view.setLayoutParams(mlp);
    };
    
    /**
     * Inverse of getSelectedDate. Page = pageCount - 1 + daysBetween(date, now), so today lands on
     * the last page. With pageCount 30, a date whose signed offset from today is -3 days gives
     * page 26, and getSelectedDate maps 26 back to 1 + 26 - 30 = -3 days.
     */
    void navigateToDate(Date date){
    	int pageNum = this.pagerAdapter.pageCount + ActivityUtils.daysBetween(date, (new Date())) - 1;
    	this.mPager.setCurrentItem(pageNum);
    };
	
	/**
	 * Dispatches drawer menu items. The request codes used here select the matching branches in
	 * onActivityResult. The drawer is closed only on phones, where it exists. The return value is
	 * always false.
	 */
	boolean handleNavItem(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
		case R.id.navStats:
			openStats();
			break;

		case R.id.navAlerts:
			openAlerts();
			break;
			
		case R.id.navGrowths:
			openGrowths();
			break;
			
		case R.id.navSaveBack:
			BackupDialogs.showSaveBackupDialog(ActivityMain.this);
			break;
			
		case R.id.navLoadBack:
			BackupDialogs.showLoadBackupDialog(ActivityMain.this);
			break;

		case R.id.navCustAB:
			startCustomToolbar();
			break;

		case R.id.navSett:
			openPrefs();
			break;

		case R.id.navAutosync:
			startAutoSync();
			break;
			
		case R.id.navAdsFree:
			BillingManager.buyAdsFree();
			break;
			
		case R.id.navBuyMultiple:
			BillingManager.buyMultipleBabies();
			break;
			
		case R.id.navHelp:
			DialogHelper.showHelpDialog(ActivityMain.this, settings.themeIndex);
			break;

		case R.id.navAbout:
			Intent frmIntentAbout = new Intent(ActivityMain.this, ActivityAbout.class);
			startActivity(frmIntentAbout);
			break;
		};

		if (!largeDevice) drawerLayout.closeDrawer(navigationView);
		return false;
	}

	/**
	 * Moves relative to the current page; ViewPager clamps an out-of-range index to the first or
	 * last page.
	 */
	void shiftPage(int pg)
	{
		mPager.setCurrentItem(mPager.getCurrentItem() + pg);
	}
	
	/**
	 * Stool amounts 1 to 3 map to traces, normal and loads labels; any other amount returns null.
	 */
	private String getStoolLabel(int stoolAmount){
		String note = null;
		
		switch (stoolAmount){
		case 1:
			note = StringLabels.poopTracesText;
			break;
		case 2:
			note = StringLabels.poopOkText; 
			break;
		case 3:
			note = StringLabels.poopLoadsText;
			break;
		};
		
		return note;
	}
	
	/**
	 * Duration is in seconds and leftover seconds are dropped. 5430 gives 1 hour and (5430 - 3600)
	 * / 60 = 30 minutes, so "1" + hour abbreviation + "30" + minute abbreviation. The hour part is
	 * omitted when zero, while minutes are always shown, so 59 seconds shows 0 minutes.
	 */
	private String formatDuration(int duration){
		int hours = duration/3600;
		int minutes = (duration - hours*3600)/60;

		// I: Timespan formatting
		
		return ((hours > 0) ? (hours + StringLabels.hourAbbrev) : "") + minutes + StringLabels.minuteAbbrev;
	}
	
	/**
	 * extra1 > 0 means pee and extra2 is the stool amount. Both give "pee + stool label"; neither
	 * gives "?".
	 */
	private String getDiaperSummary(Event e){
		String info;
		
		if (e.extra1 > 0){
			info = StringLabels.peeLabel; 
			
			if (e.extra2 > 0){
				info += " + "+ getStoolLabel(e.extra2);
			};
		}
		else if (e.extra2 > 0){
			info = getStoolLabel(e.extra2);
		}else{
			info = "?";
		};
		
		return info;
	}
	
	/**
	 * Sets the fragment's back-reference before using it. The list is reloaded only if preloadDays
	 * flagged the page or the sort order changed since the page last rendered (shownDateSort vs
	 * settings.dateSort).
	 */
	void showDay(int position){
		DayDetailFragment fragment = (DayDetailFragment)this.pagerAdapter.getItem(position);
		fragment.activity = this;
		
		TextView txtDate = (TextView) findViewById(R.id.dayTitle);
		txtDate.setText(fragment.formatDate());
		
		if (fragment.needsRefresh || fragment.shownDateSort != settings.dateSort) fragment.refreshList();

        updateNavButtons();
	}

	/**
	 * extra1 is mother's milk and extra2 is formula, both in hundredths. extra3 selects the unit:
	 * 1 US oz, 2 UK oz, any other value ml; it is also passed to formatNumber. With both amounts,
	 * a total line comes first, then two indented lines. For example, 12000 and 3000 give 120 and
	 * 30, total 150.
	 */
	private String getBottleSummary(Event e){
		String info;
		String units = StringLabels.mlUnit;
		
		if (e.extra3 == 1){
			units = StringLabels.ozUsUnit;
		};
		
		if (e.extra3 == 2){
			units = StringLabels.ozUkUnit;
		};
		
		if (e.extra1 > 0){
			info = StringLabels.momMilkLabel +" "+ ActivityUtils.formatNumber((float)e.extra1/100f, e.extra3) + units;
			float total = (float)e.extra1/100f;
			
			if (e.extra2 > 0){
				String cmp = "\n  - " + info + "\n  - " +StringLabels.formulaMilkLabel + " "+ ActivityUtils.formatNumber((float)e.extra2/100f, e.extra3) + units; 
				float f2 = (float)e.extra2/100f;
				
				float sum = total + f2;
				info = StringLabels.totalMilkLabel + ActivityUtils.formatNumber(sum, e.extra3) + units + " " + cmp;
			};
		}else if (e.extra2 > 0){
			info = StringLabels.formulaMilkLabel + " " + ActivityUtils.formatNumber((float)e.extra2/100f, e.extra3) + units;
		}else{
			info = "?";
		};
		
		return info;
	}
	
	/**
	 * Amounts are in thousandths, unlike the bottle's hundredths: extra1 left, extra2 right.
	 * extra4 marks the side: 0 left last, 1 right last, 2 both. For example, 60000 and 40000 give
	 * 60 and 40, total 100. With both sides, the left line, including any last-used mark, is
	 * nested inside cmp under the total. The both-used mark is appended after the whole block.
	 */
	private String getPumpSummary(Event e){
		String info;
		String units = StringLabels.mlUnit;
		
		if (e.extra3 == 1){
			units = StringLabels.ozUsUnit;
		};
		
		if (e.extra3 == 2){
			units = StringLabels.ozUkUnit;
		};
		
		if (e.extra1 > 0){
			info = StringLabels.leftLabel +" "+ ActivityUtils.formatNumber((float)e.extra1/1000f, e.extra3) + units;
			float total = (float)e.extra1/1000f;
			
			if (e.extra4 == 0){
				info += StringLabels.lastUsedLabel;  
			};
			
			if (e.extra2 > 0){
				String cmp = "\n  - " + info + "\n  - " + StringLabels.rightLabel + " "+ ActivityUtils.formatNumber((float)e.extra2/1000f, e.extra3) + units; 
				float f2 = (float)e.extra2/1000f;
				
				float sum = total + f2;
				
				if (e.extra4 == 1){
					cmp = cmp + StringLabels.lastUsedLabel;
				};
				
				info = StringLabels.totalGeneralLabel + ActivityUtils.formatNumber(sum, e.extra3) + units + " " + cmp;
			};
			
			if (e.extra4 == 2){
				info += StringLabels.bothUsedLabel;
			};
			
		}else if (e.extra2 > 0){
			info = StringLabels.rightLabel + " " + ActivityUtils.formatNumber((float)e.extra2/1000f, e.extra3) + units;
			
			if (e.extra4 == 1){
				info += StringLabels.lastUsedLabel;
			};
		}else{
			info = "?";
		};
		
		return info;
	}
	
	/**
	 * Returns the note's first line only when a newline exists after index 0. A note with no
	 * newline, or one that starts with a newline, yields an empty string.
	 */
	private String getMedicineNote(Event e){
		int cr = e.note.indexOf("\n");
		String result;
		
		if (cr > 0 && cr < e.note.length()){
			result = e.note.substring(0, cr);
		}else{
			result = "";
		}

		return result;
	}
	
	/**
	 * Returns true only when it actually hid the panel, which lets onBackPressed consume the back
	 * press.
	 */
	final boolean hideTools()
	{
		boolean result = false;

		if (!toolsVisible && toolsPanel.isShown())
		{
			toolsPanel.setVisibility(View.GONE);
			btnTools.setVisibility(View.VISIBLE);

			result = true;
		}

		return result;
	}

	/**
	 * extra1 holds the sleep duration in seconds.
	 */
	private String getSleepSummary(Event e){
		String info = getString(R.string.duration_) + formatDuration(e.extra1);
		return info;
	}
	
	final void showTools()
	{
		toolsPanel.setVisibility(View.VISIBLE);
		btnTools.setVisibility(View.GONE);
	}

	/**
	 * Returns an empty string, so exportCurrentDay writes no detail line for baths.
	 */
	private String getBathSummary(Event e){
		return "";
	}
	
	final void openAlerts(){
		Intent intent = new Intent(this, ActivityAlert.class);
		startActivityForResult(intent, 131);
	}
	
	/**
	 * extra1 and extra2 are left and right durations in seconds; the total is their sum. For
	 * example, 600 and 900 give 1500 seconds, shown as 25 minutes. extra3 places the last-used
	 * mark on left (0) or right (1), or appends the both-used mark (2).
	 */
	private String getNurseSummary(Event e){
		String info = StringLabels.totalGeneralLabel + formatDuration(e.extra1 + e.extra2) + " ";
		String cmp = "\n  - " + StringLabels.leftLabel + formatDuration(e.extra1);
		
		if (e.extra3 == 0){
			cmp += StringLabels.lastUsedLabel;
		};
		
		cmp += "\n  - ";
		cmp += StringLabels.rightLabel + formatDuration(e.extra2);
		
		if (e.extra3 == 1){
			cmp += StringLabels.lastUsedLabel;
		};
		
		if (e.extra3 == 2){
			cmp += StringLabels.bothUsedLabel;
		};
		
		return info + cmp;
	}
	
	final void openGrowths(){
		Intent intent = new Intent(this, ActivityGrowth.class);
	    startActivityForResult(intent, 127);
	}
	
	final void openStats() {
	    Intent intent = new Intent(this, ActivityStats.class);
	    startActivityForResult(intent, 117);
	}

	/**
	 * mutate() gives this menu icon its own drawable state, so the tint does not spread to other
	 * users of the same resource. Green means auto sync is on, white means off.
	 */
	private void updateAutoSyncIcon(){
		Drawable d = navigationView.getMenu().findItem(R.id.navAutosync).getIcon().mutate();

		if (settings.autoSync3)
			d.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
		else
			d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);


		navigationView.getMenu().findItem(R.id.navAutosync).setIcon(d);
	}
	
	/**
	 * Needs mInterstitialAd to be assigned before the call.
	 */
	final void loadAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Shows the hamburger indicator only while the fragment back stack is empty. Large devices
	 * have no toggle, so nothing is done there.
	 */
	private void updateDrawerToggle()
	{
		if (!largeDevice)
			drawerToggle.setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount() == 0);
	}

	/**
	 * multiBabyStat encodes the trial: 0 none, 1 expired, 2 hides the buy item and the trial text,
	 * and any other value is a start time in ms (see setTrialStart). After more than 7 days the
	 * trial becomes 1 and is saved at once. Otherwise the text shows 7 - diff, so a trial started
	 * 3 days ago shows 4. onCreate calls this only after miMB and the header views are looked up.
	 */
	private void updateTrialState(){
		txtMulti.setVisibility(settings.multiBabyEnabled && settings.multiBabyStat != 2 ? View.VISIBLE : View.GONE);
		imgChange.setVisibility(settings.multiBabyEnabled ? View.VISIBLE : View.GONE);

		if (settings.multiBabyStat == 2){
			miMB.setVisible(false);
		}else if (settings.multiBabyStat == 1){
			showTrialExpired();
		}else if (settings.multiBabyStat != 0){
			long diff = Math.abs(ActivityUtils.diffInDays(new Date().getTime(), settings.multiBabyStat));

			if (diff > 7){
				settings.multiBabyStat = 1;
				settings.saveMultiBabyStat(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));

				showTrialExpired();
			}else{
				txtMulti.setText(String.format(getString(R.string.trial_rems), 7 - diff));
			};
		};
	}

	// I: load days
	private void setupPager() {
        // The adapter is created once; later calls only recompute pageCount and re-bind.
        if (pagerAdapter == null) {
            FragmentManager fm = getSupportFragmentManager();
            pagerAdapter = new DayPagerAdapter(fm);
        }

        // The pager falls back to 3000 pages when no baby profile exists. Otherwise it gets
        // exactly one page per day from birth to today.
        if (!settings.hasBabyBlob) {
            pagerAdapter.pageCount = 3000;
        }
        else{
            // Birth 9 days ago gives daysBetween 9, so 10 pages, with today at index 9.
            pagerAdapter.pageCount = ActivityUtils.daysBetween(new Date(), settings.babyBirthDate) + 1;
        }

        mPager.setAdapter(pagerAdapter);
        // Starts on the last page, which is today.
        mPager.setCurrentItem(pagerAdapter.pageCount - 1);

        // ViewPager reports no page selection when the index does not change, so a one-page pager
        // at index 0 is shown directly.
        if (pagerAdapter.pageCount == 1) {
            showDay(0);
        }
    }

	// I: Create event buttons
	final void refreshTaskButtons()
	{
		// Rebuilds the whole button row. Each positive customActions entry is a 1-based action id;
		// 0 is an empty slot. Index = value - 1 selects the icon and background, and is stored as
		// the tag for the shared click listeners. Sleep (index 4) and nursing (index 1) get
		// animated backgrounds while their running-note text is non-empty.
		LinearLayout taskPanel = (LinearLayout)findViewById(R.id.tasks_list);
		taskPanel.removeAllViews();

		// Padding and margins scale with density: at density 2, pad is 14 px and off is 8 px.
		int pad = (int)(7f*density), off = (int)(4f*density);
		float contentSize = 8f*density;

		int btnSize = getResources().getDimensionPixelSize(R.dimen.btn_size);

		int posCounter = 0;
		for(int i=0;i<settings.customActions.length; i++)
		{
			if (settings.customActions[i] > 0)
			{
				ImageView btn = new ImageView(this);
				btn.setPadding(pad, pad, pad, pad);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnSize, btnSize);
				lp.setMargins(off, off, off, off);

				// contentSize accumulates the row width: 8 dp plus, per button, btnSize + 2 * off.
				// At density 2 with a 96 px button, three buttons give 16 + 3 * 112 = 352 px.
				contentSize += off*2 + btnSize;

				btn.setLayoutParams(lp);
				int index = settings.customActions[i] - 1;
				btn.setImageResource(ActivityUtils.actionIcons[index]);
				btn.setScaleType(ImageView.ScaleType.CENTER);

				if (index == 4 && !TextUtils.isEmpty(settings.sleepNote))
				{
					btn.setBackgroundResource(R.drawable.back_sleep_ss);
					AnimationDrawable frameAnimation = (AnimationDrawable) btn.getBackground();
					// The frame animation is handed to a runnable posted on the button, so it runs
					// after the button has been added to the panel.
					btn.post(new AnimationStartRunnable(this, frameAnimation));
				}else
				if (index == 1 && !TextUtils.isEmpty(settings.nurseNote))
				{
					btn.setBackgroundResource(R.drawable.back_bfeed_ss);
					AnimationDrawable frameAnimation = (AnimationDrawable) btn.getBackground();
					btn.post(new SecondAnimationStartRunnable(this, frameAnimation));
				}
				else
					btn.setBackgroundResource(ActivityUtils.actionBackgrounds[index]);

				btn.setTag(index);

				btn.setOnClickListener(taskClickListener);
				btn.setOnLongClickListener(longClickListener);

				taskPanel.addView(btn, posCounter++);
			};
		};

		// Trailing invisible spacer one third of a button wide, placed after all the buttons.
		View space = new View(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(btnSize/3, 1));
		space.setVisibility(View.INVISIBLE);

		taskPanel.addView(space);

		// Height budget of 40 dp plus three button heights, passed with the measured widths to the
		// layout listener of the content view (the drawer on phones, the right pane on large
		// devices).
		int adjToolsListHeight = (int)(density*40f);
		adjToolsListHeight += getResources().getDimensionPixelSize(R.dimen.btn_size)*3;

		View contentView = (!largeDevice) ? drawerLayout : findViewById(R.id.right_side);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, contentView, adjToolsListHeight, contentSize, btnSize));
	}

	/**
	 * Calls finishAllEvents, then deleteFutureEvents. An exception is logged only when it has a
	 * message, and the adapter is closed in every case.
	 */
	final void fixDatabase()
	{
		EventDbAdapter eventDb = new EventDbAdapter(this);
		eventDb.open();

		try{
			eventDb.finishAllEvents();
			eventDb.deleteFutureEvents();
		}catch(Exception ex){
            if (ex.getMessage() != null){
                Log.e("apply db fix", ex.getMessage());
            };
		}finally{
			eventDb.close();
		}
	}
	
	/**
	 * Shares the current page's events as plain text through a chooser. The subject combines the
	 * baby name, or the app file name, with the selected date in dd MMM yyyy.
	 */
	private void exportCurrentDay(){
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		String appName = getString(R.string.app_name_file);
    	
		if (!TextUtils.isEmpty(settings.babyName)){
	    	appName = settings.babyName + getText(R.string.nursing_log);
		};
		
		DateFormat df = new SimpleDateFormat("dd MMM yyyy");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string._s_for_s),
				appName, df.format(this.getSelectedDate())));
		
		String s = getString(R.string.nothing);
				
		int page = mPager.getCurrentItem();
		DayDetailFragment fr = (DayDetailFragment) pagerAdapter.getItem(page);
		
		int listSize = fr.adapter.getCount();
		
		// A list holding one entry with id -1 counts as empty, so the "nothing" text is kept.
		if(listSize > 0 && (listSize != 1 || fr.adapter.getItem(0).id != -1)){
			s = "";
			
			for(int i=0;i<fr.adapter.getCount();i++){
				Event entry = fr.adapter.getItem(i);
				// Each entry gives a time-and-title line, a trimmed detail line if any, the note
				// in parentheses if any, and a blank separator line.
				s += formatTime(entry) + " " + getEventTitle(entry) + "\n";
				
				String added = getEventDetail(entry).trim();
				
				if(!TextUtils.isEmpty(added)){
					s += added + "\n";
				};
				
				added = getNoteText(entry);
				
				if(!TextUtils.isEmpty(added)){
					s += "(" + added + ")\n";
				};
				
				s += "\n";
			}
		}
			
		sendIntent.putExtra(Intent.EXTRA_TEXT, s);
		
		startActivity(Intent.createChooser(sendIntent, getString(R.string.export_current_day_info)));
	}
	
	/**
	 * Page p is today plus (1 + p - pageCount) days, keeping the current time of day. With
	 * pageCount 30 and page 27, that is 2 days before now.
	 */
	final Date getSelectedDate(){
		Date now = new Date();
		int off = mPager.getCurrentItem();
		now.setTime(ActivityUtils.addDays(now.getTime(), 1 + off - pagerAdapter.pageCount));
		
		return now;
	}
	
	/**
	 * Sets the title from the baby name, the header icon, and an age subtitle. A birth date in the
	 * future returns early and leaves the old subtitle. Any exception is caught and printed, so a
	 * failure here does not stop the screen.
	 */
	final void updateTitles(){
		ActionBar actionBar = getSupportActionBar();

        try {
            if (settings.hasBabyBlob && !TextUtils.isEmpty(settings.babyName)) {

                if (actionBar != null) {
                    actionBar.setTitle(settings.babyName + getText(R.string.nursing_log));
                }

                headTitle.setText(settings.babyName + getText(R.string.nursing_log));
            } else {

                if (actionBar != null) {
                    actionBar.setTitle(R.string.app_name);
                }

                headTitle.setText(R.string.app_name);
            }

            BabyRecord baby = new BabyRecord();
            baby.babyId = settings.currentBaby;
            baby.isGirl = settings.babyIsGirl;

            BitmapUtils.setBabyIcon(this, headIcon, baby);

            if (!settings.hasBabyBlob || settings.babyBirthDate == null)
            {
                getSupportActionBar().setSubtitle("");
                txtAge.setText("");
                return;
            };

            long diff = ActivityUtils.diffInDays((new Date()).getTime(), settings.babyBirthDate.getTime());

            if (diff < 0)
                return;

            String value = "";

            if (diff == 0)
                value = getString(R.string.welcome_baby);
            else {
                // Weeks and days: diff 15 gives 2 weeks and 1 day. diff 14 leaves day 0, so the
                // last two characters appended before are cut.
                if (settings.ageType == 0) {
                    long week = diff / 7;
                    long day = diff - (7 * week);

                    if (week == 1) {
                        value += week + getString(R.string._week_);
                    } else if (week > 1) {
                        value += week + getString(R.string._weeks_);
                    }

                    if (day == 1) {
                        value += day + getString(R.string._day);
                    } else if (day > 1) {
                        value += day + getString(R.string._days);
                    } else {
                        value = value.substring(0, value.length() - 2);
                    }
                } else if (settings.ageType == 1) {
                    // Day count only; diff is at least 1 here because 0 was handled above.
                    if (diff == 1) {
                        value += diff + getString(R.string._day);
                    } else if (diff > 1) {
                        value += diff + getString(R.string._days);
                    }
                } else if (settings.ageType == 2) {
                    // Calendar difference. For birth on 20 March and today 5 May: months = 2 and
                    // days = 5 - 20 = -15, so months becomes 1 and days becomes -15 + 30 (April) =
                    // 15.
                    Calendar birthCal = Calendar.getInstance();
                    birthCal.setTime(settings.babyBirthDate);

                    Calendar current = Calendar.getInstance();

                    int years = current.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
                    int months = current.get(Calendar.MONTH) - birthCal.get(Calendar.MONTH);

                    int daysInMonth = current.getActualMaximum(Calendar.DAY_OF_MONTH);
                    Calendar prevMonth = (Calendar) current.clone();
                    // The previous month is one calendar month back from today.
                    prevMonth.add(Calendar.MONTH, -1);
                    int daysInPrevMonth = prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int curDay = current.get(Calendar.DAY_OF_MONTH);

                    int days = curDay - birthCal.get(Calendar.DAY_OF_MONTH);
                    if (days < 0) {
                        months--;
                        days += daysInPrevMonth;
                    }

                    // A month count below zero borrows a year, for example birth in November and
                    // today in February.
                    if (months < 0) {
                        months += 12;
                        years--;
                    }

                    if (years == 1) {
                        value += years + getString(R.string._year_);
                    } else if (years > 1) {
                        value += years + getString(R.string._years_);
                    }

                    if (months == 1) {
                        value += months + getString(R.string._month_);
                    } else if (months > 1) {
                        value += months + getString(R.string._months_);
                    }

                    if (days == 1) {
                        value += days + getString(R.string._day);
                    } else if (days > 1) {
                        value += days + getString(R.string._days);
                    } else {
                        value = value.substring(0, value.length() - 2);
                    }
                }

                value += getString(R.string._old);
            }

            getSupportActionBar().setSubtitle(value);
            txtAge.setText(value);
        }catch(Exception ex){
            ex.printStackTrace();
        };
    }

	/**
	 * Hides Next on the last page (today) and Previous on the first page.
	 */
	final void updateNavButtons()
	{
		View btnNext = findViewById(R.id.ibtnNext);
        btnNext.setVisibility((mPager.getCurrentItem() == pagerAdapter.pageCount - 1) ? View.GONE : View.VISIBLE);

        View btnPrev = findViewById(R.id.ibtnPrev);
        btnPrev.setVisibility((mPager.getCurrentItem() == 0) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Detaches the listener from the old query first so it is never attached twice. The new query
	 * reads storages3/<user id>. When syncLast is set, it reads only children whose nested
	 * timestamp is after syncLast. Without auto sync or a signed-in user, syncQuery stays null.
	 */
	final void updateSyncListener(){
		if (syncQuery != null)
			syncQuery.removeEventListener(databaseListener);

		user = FirebaseAuth.getInstance().getCurrentUser();

		if (!settings.autoSync3 || user == null){
			syncQuery = null;
		}else{
			syncQuery = FirebaseDatabase.getInstance().getReference().child("storages3").child(UserIdProvider.getUserId());

			if (settings.syncLast != 0)
				syncQuery = syncQuery.orderByChild("timestampCreated/timestamp").startAt(settings.syncLast + 1);

			syncQuery.keepSynced(true);
			syncQuery.addChildEventListener(databaseListener);
		};
	}

	private void openPrefs(){
		Intent intent = new Intent(this, ActivityPrefs.class);
		startActivityForResult(intent, 100);
	}
	
	final void openConfig(){
		Intent intent = new Intent(this, ActivityConf.class);
		startActivityForResult(intent, 116);
	}

    /**
     * Medicine, generic and solid entries keep their title or name on the note's first line, so
     * only the trimmed text after the first newline is the note. Other types return the whole
     * note.
     */
    public String getNoteText(Event entry)
    {
        EventType type = ActivityUtils.getEntryType(entry.type);
        String text;

        switch(type){
            case medicine:
            case generic:
            case solid:
                text = "";

                int cr = entry.note.indexOf("\n");

                if (cr > 0 && cr < entry.note.length())
                {
                    text = entry.note.substring(cr + 1).trim();
                }

                break;
            default:
                text = entry.note;
        }

        return text;
    }

    /**
     * Stores the trial start that updateTrialState later measures against 7 days, and saves it
     * immediately.
     */
    public void setTrialStart(long value)
    {
        settings.multiBabyStat = value;
        settings.saveMultiBabyStat(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
    }

    /**
     * Deletes the selected event locally, then pushes the deletion for sync when auto sync is on. A failure is only
     * logged, and the list is refreshed either way.
     */
    public void deleteEvent(DialogInterface dialog)
    {

        EventDbAdapter eventDb = new EventDbAdapter(ActivityMain.this);
        eventDb.open();

        try{
            eventDb.deleteEvent(selectedEvent.id);
            if (settings.autoSync3) EventStore.uploadSimple(selectedEvent.type, selectedEvent.startTime, settings.currentBaby, settings.syncId);
        }catch(Exception ex){
            if (ex.getMessage() != null){
                Log.e("MainAct.deleteEvent", ex.getMessage());
            }
        }finally{
            eventDb.close();
        }

        // dialog may be null when the deletion is triggered without one.
        if(dialog != null){
            dialog.dismiss();
        }

        ((DayDetailFragment)ActivityMain.this.pagerAdapter.getItem(ActivityMain.this.mPager.getCurrentItem()))
                .refreshList();
    }

    /**
     * In save mode, the chosen directory only fills the backup path field. In load mode, only an
     * existing file ending in .bcl is imported by ImportTask on a background task, with the
     * progress dialog showing. The orientation is locked to the current one so that rotation
     * cannot recreate the activity during the import.
     */
    @Override
    public void onFileSelected(String fn, String name) {
        if (BackupDialogs.saveMode){
            BackupDialogs.pathView.setText(fn);
        }else{
            if (!TextUtils.isEmpty(name)) {
                if (name.endsWith(".bcl")) {
                    File loadPath = new File(fn + File.separator + name);
                    if (loadPath.exists()){
                        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                        if (isPortrait)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        else
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        ImportTask task = new ImportTask(ActivityMain.this);

                        progressDialog.setProgress(0);
                        progressDialog.setMessage(getString(R.string.load_bckp));
                        progressDialog.show();

                        task.execute(loadPath.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Stores value in settings.noAds and persists it.
     */
    public void setSyncEnabled(boolean value)
    {
        settings.noAds = value;
        settings.saveNoAds(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
    }

    public void setBuyMenuVisible(boolean ABVisible, boolean SVisible)
    {
        miAB.setVisible(ABVisible);
        miMB.setVisible(SVisible);
    }

    /**
     * Picks the detail text for each event type. Generic returns nothing because its first note
     * line is already the title. Medicine and solid return that first line.
     */
    public String getEventDetail(Event entry)
    {
        EventType type = ActivityUtils.getEntryType(entry.type);
        String text = "";

        switch(type){
            case medicine:
                text = getMedicineNote(entry);
                break;
            case generic:
                text = "";
                break;
            case solid:
                text = getMedicineNote(entry);
                break;
            case diaper:
                text = getDiaperSummary(entry);
                break;
            case bottle:
                text = getBottleSummary(entry);
                break;
            case sleep:
                text = getSleepSummary(entry);
                break;
            case bath:
                text = getBathSummary(entry);
                break;
            case nurse:
                text = getNurseSummary(entry);
                break;
            case pump:
                text = getPumpSummary(entry);
                break;
            case growth:
                text = buildGrowthSummary(entry, "");
                break;
        }

        return text;
    }

    /**
     * Builds a new formatter per call from timePattern.
     */
    public String formatTime(Event entry)
    {
        return new SimpleDateFormat(timePattern).format(new Date(entry.startTime));
    }

    /**
     * For bottle and sleep, subtype equal to EventStatus.started's ordinal chooses the start
     * label; any other subtype chooses the end label. Unknown types keep "?".
     */
    public String getEventTitle(Event entry)
    {
        EventType type = ActivityUtils.getEntryType(entry.type);
        String title = "?";

        switch(type){
            case medicine:
                title = StringLabels.medLabel;
                break;
            case generic:
                title = ActivityUtils.firstLine(entry.note);
                break;
            case solid:
                title = StringLabels.solidFoodLabel;
                break;
            case diaper:
                title = StringLabels.diaperLabel;
                break;
            case bottle:
                title = ((entry.subtype == EventStatus.started.ordinal()) ?
                        StringLabels.bottleStartLabel : StringLabels.bottleEndLabel);
                break;
            case sleep:
                title = ((entry.subtype == EventStatus.started.ordinal()) ?
                        StringLabels.sleepStartLabel : StringLabels.sleepEndLabel);
                break;
            case bath:
                title = StringLabels.bathLabel;
                break;
            case nurse:
                title = StringLabels.breastLabel;
                break;
            case pump:
                title = StringLabels.pumpLabel;
                break;
            case growth:
                title = StringLabels.measurementsLabel;
                break;
        }

        return title;
    }

    public void refreshSensorState()
    {
        // The ads-free item shows while noAds is false; the multi-baby item shows while
        // multiBabyStat is not 2.
        setBuyMenuVisible(!settings.noAds, settings.multiBabyStat != 2);
    }

    /**
     * With noAds set, removes the banner and gives its bottom space back to the pager.
     */
    public void onScreenOff()
    {
        if (settings.noAds)
        {
            if (adBanner != null){
                adBanner.destroy();
            }

            showCurrentPage();
        }
    }

	/**
	 * BillingManager consumes its own request codes first. Settings are reloaded next because
	 * child screens write preferences. Codes 131, 127 and any unmatched case, including 116, 200
	 * or 301 without their result conditions, fall into the last branch. preloadDays runs at the
	 * end unless the request 200 branch returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (BillingManager.handleActivityResult(requestCode, resultCode, data))
			return;

		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);

        updateAutoSyncIcon();

		if (requestCode == 990){
			refreshTaskButtons();
		}
		else if(requestCode == 100){
			updateTitles();
			
			timePattern = ActivityUtils.getTimePattern(settings.use24Hours);
			setupPager();

			updateTrialState();
		}else if(requestCode == 116 && resultCode == RESULT_OK){
			// The theme can only be applied before super.onCreate, so a changed theme requires a
			// new instance of the activity.
			if (startThemeIndex != settings.themeIndex){
				Intent intent = new Intent(ActivityMain.this, ActivityMain.class);

				finish();
				startActivity(intent);
			}else{
				updateTitles();
				setupPager();
			}
			
		}else if (requestCode == 117){
			if (resultCode == RESULT_OK && data != null){
				Date customDate = new Date();
				// An OK result without a StatDate extra navigates to today.
				long refTime = data.getLongExtra("StatDate", -1);
				
				if (refTime != -1){
					customDate = new Date(refTime);
				};

                navigateToDate(customDate);
			}
		}else if (requestCode == 200 && resultCode == RESULT_OK){
			settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);

			if (settings.currentBaby != shownBaby){
				Intent intent = new Intent(ActivityMain.this, ActivityMain.class);

				finish();
				startActivity(intent);
				return;
			};
			
		}else if (requestCode == 301 && settings.autoSync3 && resultCode == RESULT_OK){
			updateSyncListener();
			
		}else{

			InviteHelper.handleInviteResult(requestCode, resultCode, data);

			if (mInterstitialAd != null && !settings.noAds){
				// Counter trace: 4 becomes 5; on the next result the ad is shown if loaded, the
				// counter resets to 0 and then increments to 1, so an ad comes on every fifth such
				// result. The counter is persisted each time.
				if (settings.interstitialCount >= 5){
					if (mInterstitialAd.isLoaded()){
						mInterstitialAd.show();
			        };
					
					settings.interstitialCount = 0;
				};	
				
				settings.interstitialCount++;

				settings.saveInterstitialCount(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
			};
		
			if (data != null)
			{
                // Without an lnlDate extra, the default is the currently selected date, so the
                // page stays put.
                long currentDay = data.getLongExtra("lnlDate", getSelectedDate().getTime());
				navigateToDate(new Date(currentDay));
			};

			refreshTaskButtons();
		}

        preloadDays();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Window window = getWindow();
	    // Requests a 32-bit RGBA window surface.
	    window.setFormat(PixelFormat.RGBA_8888);
	    
	}

	// I: On back button pressed
	@Override
	public void onBackPressed() {

		// Back closes the tools panel first, then an open drawer, and only then runs the default
		// behavior.
		boolean result = hideTools();

		if (!result)
		{
			if (drawerToggle != null && drawerLayout != null && drawerLayout.isDrawerOpen(navigationView))
			{
				drawerLayout.closeDrawer(navigationView);
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onBackStackChanged() {
		updateDrawerToggle();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// ActionBarDrawerToggle must be told about configuration changes to keep its indicator in
		// step.
		if (drawerToggle != null)
			drawerToggle.onConfigurationChanged(newConfig);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

		// Settings are needed before setTheme, which in turn must run before super.onCreate.
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);

		toolsVisible = false;
        ActivityUtils.initUnitPreferences(this, settings);

        startThemeIndex = settings.themeIndex;
		// The theme must be set before super.onCreate to take effect. startThemeIndex remembers it
		// for the restart check.
		setTheme(ResourceIdArrays.mainThemeIds[settings.themeIndex]);

		super.onCreate(savedInstanceState);

		// Tablets are locked to landscape; phones are locked to whatever orientation they launched
		// in.
		if (getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

			if (isPortrait)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		};
        
		setContentView(R.layout.activity_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// A layout without drawer_layout marks a large device, which has no toggle and no home
		// button.
		if (drawerLayout != null) {
			largeDevice = false;
			
			drawerToggle = new MainDrawerToggle(this, ActivityMain.this, drawerLayout, R.string.app_name, R.string.app_name);

			drawerLayout.setDrawerListener(drawerToggle);
		} else {
			largeDevice = true;
		};

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null){
			getSupportActionBar().setElevation(100f);
			getSupportActionBar().setDisplayHomeAsUpEnabled(!largeDevice);
			getSupportActionBar().setHomeButtonEnabled(!largeDevice);
		};
		
		toolbar.setOnClickListener(new AgeTypeToggleListener(this));
		
		connectivityReceiver = new NetworkChangeReceiver(this);
		
		syncQuery = null;
        databaseListener = new SyncChildListener(this);

		btnTools = findViewById(R.id.btn_open_tools);
		btnTools.setOnClickListener(new MainShowToolsClickListener(this));

		toolsPanel = findViewById(R.id.tools_list);

		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification that onDestroy may have posted for running actions.
		nm.cancelAll();
		
		client = new GoogleApiClient.Builder(this).addApi(AppInvite.API).enableAutoManage(this, null).build();

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		adBanner = (AdView) findViewById(R.id.adBanner);
		
		navigationView = (NavigationView)findViewById(R.id.navigation_drawer);
		miAB = navigationView.getMenu().findItem(R.id.navAdsFree);
		miMB = navigationView.getMenu().findItem(R.id.navBuyMultiple);

		navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));
		View headerLayout = navigationView.getHeaderView(0);

        headIcon = (ImageView) headerLayout.findViewById(R.id.icon_head);
		headTitle = (TextView) headerLayout.findViewById(R.id.txt_head);
		txtAge = (TextView)headerLayout.findViewById(R.id.txt_age);
		txtMulti = (TextView)headerLayout.findViewById(R.id.txt_multi);
		
		imgChange = headerLayout.findViewById(R.id.btn_change);
		View btnEdit = headerLayout.findViewById(R.id.img_edit);

		btnEdit.setOnClickListener(new MainDrawerCloseClickListener(this));
		headIcon.setOnClickListener(new MainDrawerCloseAltClickListener(this));
		imgChange.setOnClickListener(new BabySelectListener(this));

		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// Must follow the lookup of the header views and miMB, which it uses.
		updateTrialState();
		
		Handler mHandler = new Handler();

		density = getResources().getDisplayMetrics().density;
        timePattern = ActivityUtils.getTimePattern(settings.use24Hours);
        
        ratePrefs.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));

		mPager = (ViewPager)findViewById(R.id.pager);
		
		// I: Initialize the sensors 

		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

		if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
		{
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

			// Starting values for the shake tracking fields.
			lastX = 0f;
			lastY = 1f*SensorManager.GRAVITY_EARTH;
			lastZ = 1f*SensorManager.GRAVITY_EARTH;
		}

		stringHelper = new StringLabels(this);
		taskClickListener = new EntryTypeListener(this);
		longClickListener = new MainLongClickListener(this);

		Intent alarmIntent = new Intent("com.jalbemex.lnl.ACTION_ALARM");

		sendBroadcast(alarmIntent);

		caldroidListener = new CalendarDateListener(this);

		// Runs after mPager, density and the listeners are set, because it creates pages and may
		// call showDay.
		setupPager();

		mPager.setOnPageChangeListener(new PageChangeListener(this));

		BillingManager.init(this);
		
		// Horizontal 0 to 100 progress dialog that cannot be cancelled, reused by onFileSelected
		// for imports.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOwnerActivity(this);
		
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		
		mHandler.postDelayed(new DelayedStarter(this), 50);
		
		// Without a baby profile the configuration screen opens (request 116).
		if (!settings.hasBabyBlob){
			openConfig();
		};
		
		// One-time notice: the flag is cleared and saved before the dialog is shown, so it appears
		// only once.
		if (settings.autoSyncNew){
			settings.autoSyncNew = false;	
			settings.saveAutoSync(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
			
			DialogHelper.showTextDialog(this, ResourceIdArrays.themeStyleIds[settings.themeIndex], getString(R.string.sync_trouble));
		};

		updateAutoSyncIcon();
	}	

	@Override
	protected Dialog onCreateDialog(int id) {
        // Dialog id 0 is the confirmation for deleting an event.
        if(id == 0) {
			return DialogHelper.createConfirmDialog(this, R.string.delete_event, ResourceIdArrays.themeStyleIds[settings.themeIndex], new MainDeleteClickListener(this));
        }
		
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		if (largeDevice)
			getMenuInflater().inflate(R.menu.main_large, menu);
		else
			getMenuInflater().inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy(){
		if ((adBanner != null)){
			adBanner.destroy();
		};
		
		NotificationManager nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		// When notifications are enabled and sleep or nursing is still running, posts notification
		// 0 listing them. With only nursing running, the trailing ", " is cut. Otherwise all
		// notifications are cleared.
		if (settings.notifInProgress && 
				(!TextUtils.isEmpty(settings.sleepNote) || !TextUtils.isEmpty(settings.nurseNote))){
		
			String notifMsg = getString(R.string.action_s_);
			
			if (!TextUtils.isEmpty(settings.nurseNote))
				notifMsg += getString(R.string.breast_feeding) + ", ";
			
			if (!TextUtils.isEmpty(settings.sleepNote))
                notifMsg += getString(R.string.start_sleep);
			else
                notifMsg = notifMsg.substring(0, notifMsg.length() - 2);
			
			Notification notification = buildCountingNotification(notifMsg);

    		nManager.notify(0, notification);
		}
		else
		{
			nManager.cancelAll();
		}

		BillingManager.destroy();

        super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// On phones the drawer toggle consumes the home button before any other item.
		if (!largeDevice && drawerToggle.onOptionsItemSelected(item))
			return true;

		if (item.getItemId() == R.id.action_export) {
			exportCurrentDay();
		} else if (item.getItemId() == R.id.action_sync && user != null) {
			// Forces a sync by writing the current time to users/<uid>/<syncId>/forced; this is
			// only possible with a signed-in user.
			FirebaseDatabase.getInstance().getReference("users").child(user.getUid()).child(settings.syncId).child("forced").setValue(Long.valueOf(new Date().getTime()));
		} else if (item.getItemId() == R.id.action_sort) {
			// Only the current page is refreshed here; other pages pick up the new order through
			// the shownDateSort check in showDay.
			settings.dateSort = !settings.dateSort;
			settings.save(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));

			((DayDetailFragment) pagerAdapter.getItem(mPager.getCurrentItem())).refreshList();
		} else if (item.getItemId() == R.id.action_det) {
			settings.detailMinimal = !settings.detailMinimal;
			settings.save(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));

			((DayDetailFragment) pagerAdapter.getItem(mPager.getCurrentItem())).adapter.notifyDataSetChanged();
		} else
			result = super.onOptionsItemSelected(item);

		return result;
	}

	@Override
	protected void onPause(){
		// Closes the tools panel and saves settings before leaving, then tells widgets to update.
		hideTools();
		
		settings.save(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));

		Intent update = new Intent("com.jalbemex.lnl.FORCE_WIDGET_UPDATE");
		sendBroadcast(update);
		
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null){
			sensorManager.unregisterListener(sensorListener);
		}
		
		if (adBanner != null){
			adBanner.pause();
		};
		
		BillingManager.pause();
			
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (drawerToggle != null)
			drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Opening the menu closes the tools panel. The sort and detail titles name the mode the
		// item switches to, not the current one.
		hideTools();

		menu.findItem(R.id.action_sync).setVisible(settings.autoSync3);

		menu.findItem(R.id.action_sort).setTitle(settings.dateSort ? R.string.sort_events_by_type : R.string.sort_events_cronologicaly);

		menu.findItem(R.id.action_det).setTitle(settings.detailMinimal ? R.string.det_max : R.string.det_min);

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		loadAnimation();
		
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null){
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		Intent update = new Intent("com.jalbemex.lnl.FORCE_WIDGET_UPDATE");
		sendBroadcast(update);

		// The page count no longer matching the days since birth means the date has changed since
		// the last setup. For example, 10 pages becomes 11 after midnight, so the pager is rebuilt
		// to end on the new today.
		if (settings.hasBabyBlob && pagerAdapter.pageCount != ActivityUtils.daysBetween(new Date(), settings.babyBirthDate) + 1){
			setupPager();
		}
		
		if (adBanner != null)
			adBanner.resume();
		
		BillingManager.resume();
	}
	
	@Override
	protected void onStart(){
		super.onStart();

		BillingManager.start();

		// Registered here and unregistered in onStop, so the two calls stay balanced.
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onStop(){
		// Detaches the sync listener while the activity is not visible.
		if (syncQuery != null)
			syncQuery.removeEventListener(databaseListener);

		unregisterReceiver(connectivityReceiver);
		
		super.onStop();
	}
}
