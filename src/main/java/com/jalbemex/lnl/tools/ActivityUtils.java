/*
 * Static helpers shared by the app's Android screens: resource tables for the ten action kinds,
 * calendar arithmetic on epoch milliseconds, chronometer pause and resume, text formatting, unit
 * conversion factors and preference checks. The day and minute helpers add the default time zone's
 * offset to each instant and then divide, so whole days and minutes follow the local wall clock
 * rather than UTC. stopTimer stores the pause moment in ActionTimer.time and resumeTimer reads it
 * back, so a pause must come before a resume. getEventIcon, getReversedBackground and
 * setEventImage map an Event's integer type through getEntryType, which falls back to the generic
 * type for codes past the end of EventType.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbemex.babylog.R;
import com.jalbemex.babylog.AppSettings;
import com.jalbemex.lnl.data.ActionTimer;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventType;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class ActivityUtils {

	/**
	 * The five resource arrays and actionLayouts each hold ten entries in the same action order
	 * (bottle, nursing, diaper, bath, sleep, medicine, generic, solid food, pump, measurements),
	 * so one index selects matching resources in all of them; adding an action means inserting at
	 * the same position in every array. actionOrder lists each index from 0 to 9 exactly once.
	 */
	public static final int[]
			actionIcons = {
			R.drawable.act_bottle,
			R.drawable.act_breastfeeding,
			R.drawable.act_nappy,
			R.drawable.act_duck,
			R.drawable.act_sleep,
			R.drawable.act_pills,
			R.drawable.ic_action_help,
			R.drawable.act_food,
			R.drawable.act_pump,
			R.drawable.act_measure},
			
			actionTitles = {
					R.string.start_bottle,
					R.string.breast_feeding,
					R.string.changing_diapers,
                    R.string.bath_time,
					R.string.start_sleep,
                     R.string.take_medicine,
					R.string.generic_action,
					R.string.solid_food,
                    R.string.b_pump,
					R.string.add_measurements},
			
			actionBackgrounds = {
			R.drawable.back_bottle,
			R.drawable.back_bfeed,
			R.drawable.back_diaper,
			R.drawable.back_bath,
			R.drawable.back_sleep,
			R.drawable.back_med,
			R.drawable.back_conf,
            R.drawable.back_solid,
            R.drawable.back_pump,
			R.drawable.back_meas},
			
            actionBackgroundsReversed = {
                    R.drawable.r_back_bottle,
                    R.drawable.r_back_bfeed,
                    R.drawable.r_back_diaper,
                    R.drawable.r_back_bath,
                    R.drawable.r_back_sleep,
                    R.drawable.r_back_med,
                    R.drawable.r_back_gen,
                    R.drawable.r_back_solid,
                    R.drawable.r_back_pump,
                    R.drawable.r_back_meas},
			          
			actionOrder = {1,3,0,6,2,5,7,8,4,9},
			
	     	actionLayouts = {
	     	R.layout.activity_bottle,
		    R.layout.activity_nurse,
			R.layout.activity_diaper,	
			R.layout.activity_bath,	
			R.layout.activity_sleep,
	     	R.layout.activity_med,
			R.layout.activity_gen,
            R.layout.activity_solid,
            R.layout.activity_pump,
			R.layout.activity_mesure};			
	
	/**
	 * The keys are quoted literal patterns, and Pattern does not override equals, so a lookup with
	 * a newly compiled Pattern finds nothing; entries have to be reached by iterating the map. The
	 * closing brackets keep tokens apart, so "[[stat]]" never matches inside "[[gstat]]".
	 */
	static final Map<Pattern, Integer> placeholderIcons = new HashMap<>();
	static {

		putPattern(placeholderIcons, "[[conf]]", R.drawable.ic_action_settings);
		putPattern(placeholderIcons, "[[bottle]]", R.drawable.act_bottle);
		putPattern(placeholderIcons, "[[nurse]]", R.drawable.act_breastfeeding);
		putPattern(placeholderIcons, "[[diaper]]", R.drawable.act_nappy);
		putPattern(placeholderIcons, "[[sleep]]", R.drawable.act_sleep);
		putPattern(placeholderIcons, "[[med]]", R.drawable.act_pills);
		putPattern(placeholderIcons, "[[bath]]", R.drawable.act_duck);
		putPattern(placeholderIcons, "[[gener]]", R.drawable.ic_action_help);
        putPattern(placeholderIcons, "[[solid]]", R.drawable.act_food);
        putPattern(placeholderIcons, "[[pump]]", R.drawable.act_pump);
        putPattern(placeholderIcons, "[[meas]]", R.drawable.act_measure);
		putPattern(placeholderIcons, "[[stat]]", R.drawable.stats);
		putPattern(placeholderIcons, "[[gstat]]", R.drawable.growth);
		putPattern(placeholderIcons, "[[alert]]", R.drawable.alarm_clock);
		putPattern(placeholderIcons, "[[gm]]", R.drawable.icon_gm);
		putPattern(placeholderIcons, "[[fa]]", R.drawable.icon_ei);
		putPattern(placeholderIcons, "[[gi]]", R.drawable.icon_eig);
		putPattern(placeholderIcons, "[[bf]]", R.drawable.icon_ebf);
		putPattern(placeholderIcons, "[[aq]]", R.drawable.icon_saq);
	}

	/**
	 * Quoting is needed because the tokens contain brackets; unquoted, "[[conf]]" would compile as
	 * a character class and match single letters instead of the literal token.
	 */
	private static void putPattern(Map<Pattern, Integer> map, String pattern, int resource) {
		map.put(Pattern.compile(Pattern.quote(pattern)), resource);
	}
			
	/**
	 * Returns local midnight today, then steps back: 0 goes back 6 days, which makes a 7-day span
	 * including today; 1 goes back one calendar month; 2 goes back one year. Any other value
	 * returns today's midnight unchanged.
	 */
	public static Calendar getPeriodStart(int period){
		Calendar c = new GregorianCalendar();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		if (period == 0) {
			c.add(Calendar.DAY_OF_MONTH, -6);
		} else if (period == 1) {
			c.add(Calendar.MONTH, -1);
		} else if (period == 2) {
			c.add(Calendar.YEAR, -1);
		}
		
		return c;
	}
    
	/**
	 * Shifts the instant to local wall-clock millis, floors it to a day number, and takes the
	 * start of the next day, minus 1 ms. For example, at 23:00:00.000 local time the result is
	 * 3,600,000 - 1 = 3,599,999 ms, which is the time left until 23:59:59.999.
	 */
	public static long millisToEndOfDay(long time) {
		TimeZone tz = TimeZone.getDefault();
		long dataDate = time + tz.getOffset(time); // date in GMT
		long days = dataDate  / (24*60*60*1000);
		long nextDayStart = 24*60*60*1000 * (days + 1);
		return nextDayStart - (time + tz.getOffset(time)) - 1;
	}

    /**
     * Adds fixed 24-hour blocks, so the wall-clock hour can move across a daylight-saving change.
     * The 1000L forces long arithmetic; as an int product, 86,400,000 times days would overflow
     * past 24 days.
     */
    public static long addDays(long time, int days) {
        return time + 24*60*60*1000L*days;
    }

	/**
	 * Counts local calendar days rather than 24-hour spans, and the result is a minus b. So 23:59
	 * one day and 00:01 the next day differ by 1, even though they are only two minutes apart.
	 */
	public static long diffInDays(long a, long b) {
		TimeZone tz = TimeZone.getDefault();
		long dataDate = a + tz.getOffset(a); // date in GMT
		long days = dataDate  / (24*60*60*1000); 

		long dataDateToday = b + tz.getOffset(b); // date in GMT
		long daysToday = dataDateToday  / (24*60*60*1000);
		return days - daysToday;
	}

    public static boolean isWeekend(long time) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(time);
        int day = c.get(Calendar.DAY_OF_WEEK);
        return (day == Calendar.SATURDAY || day == Calendar.SUNDAY);
    }
	
	/**
	 * Two instants are the same day when they fall in the same local-day bucket that diffInDays
	 * uses.
	 */
	public static boolean isSameDay(long a, long b) {
		TimeZone tz = TimeZone.getDefault();
		long dataDate = a + tz.getOffset(a); // date in GMT
		long days = dataDate  / (24*60*60*1000); 

		long dataDateToday= b + tz.getOffset(b); // date in GMT
		long daysToday = dataDateToday  / (24*60*60*1000);

		return (daysToday == days);
	}
	
	/**
	 * Each instant is floored to a whole local minute before subtracting. So 10:01:00 minus
	 * 10:00:59 gives 1, and two instants inside the same minute give 0.
	 */
	public static long diffInMinutes(long a, long b) {
		TimeZone tz = TimeZone.getDefault();
		long dataDate = a + tz.getOffset(a); // date in GMT
		long minutes = dataDate  / (60*1000); 

		long dataDateToday = b + tz.getOffset(b); // date in GMT
		long minutesToday = dataDateToday  / (60*1000); 
		return minutes - minutesToday;
	}
	
	/**
	 * Returns 0 when the measurement started under 4 hours ago, 1 for 4 to 23 hours ago, and 2 for
	 * one day or more. For example, 30 hours gives days = 1, so the result is 2. A start time in
	 * the future gives a negative hour count, which falls into bucket 0.
	 */
	public static int getElapsedBucket(Event measurement) {
		
		long diffHours = ActivityUtils.diffInMinutes(new Date().getTime(), measurement.startTime) / 60;
				
		int hOfDay = (int) (diffHours % 24);
		long days = diffHours / 24;
				
		return days >=1 ? 2 : (hOfDay >= 4 ? 1 : 0);
	}
	
	public static int daysBetween(Date dateStart, Date dateEnd) {
		return (int) ActivityUtils.diffInDays(dateStart.getTime(), dateEnd.getTime());
	}
    
	/**
	 * Reports false when there is no connectivity service or no active network; otherwise the
	 * active network must be both connected and available.
	 */
	public static boolean isNetworkAvailable(Context con) {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null){
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null)
				connected = info.isConnected() && info.isAvailable();
		}
		return connected;
	}
    
    public static String formatDate(Date date, String format){
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Returns an empty string, not null, when the package is not found or has no versionName; a
     * lookup failure is only logged.
     */
    public static String getVersionName(PackageManager pm, String packageName) {

		String version  = null;
		
		try {
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
		    version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(ActivityUtils.class.getName(), e.getLocalizedMessage(), e);
		} 
		
		return version == null ? "" : version;

	}
	
	/**
	 * The first attempt uses the device locale, without grouping, and must read the whole text. On
	 * failure it retries with '.' and ',' swapped, so "1.5" parses under a comma-decimal locale. It
	 * returns 0 if both attempts fail, which is indistinguishable from a real 0.
	 */
	public static float parseFloatLocale(String s) {
		
		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
		nf.setGroupingUsed(false);
		float numberBack = 0;
		try {
			ParsePosition pos = new ParsePosition(0);
			Number n = nf.parse(s, pos);
			// The ParsePosition check rejects a partial parse. Under a comma-decimal locale, "1.5"
			// stops at the dot with the index at 1, which is less than 3, so the text goes to the
			// retry.
			if (n == null || pos.getIndex() < s.length()) throw new ParseException(s, pos.getIndex());
			numberBack = n.floatValue();
		} catch (ParseException e) {
			try {
				// Every '.' becomes ',' when the text has any dot; otherwise every ',' becomes
				// '.'. This second parse does not require the whole text to be consumed, so
				// trailing characters are ignored here. An empty string fails both attempts and
				// gives 0.
				String replacedSep = s.contains(".") ?  s.replace('.', ',') : s.replace(',', '.');
				numberBack = nf.parse(replacedSep).floatValue();
			} catch (ParseException e1) {
				
			}
		}
		return numberBack;
		
	}

	/**
	 * Records the pause moment on the elapsed-realtime clock, which resumeTimer needs. The
	 * returned false is the new running state, matching the play icon.
	 */
	public static boolean stopTimer(Chronometer chronometer, ImageButton startButton, View timerLayout, ActionTimer timerData) {
		
		timerData.time = SystemClock.elapsedRealtime();
		chronometer.stop();
		
		startButton.setImageResource(R.drawable.ic_play_circle);

		timerLayout.setBackgroundResource(R.drawable.back_chrono_off);
        return false;
	}

	public static boolean resumeTimer(Chronometer chronometer, ImageButton startButton, View timerLayout, ActionTimer timerData) {

		// Moves the base forward by the paused span, so the paused time is not counted. For
		// example, base 1,000 paused at 5,000 and resumed at 8,000 gives base 4,000, and the
		// display continues from 4,000 ms.
		chronometer.setBase(chronometer.getBase() + 
				SystemClock.elapsedRealtime() - timerData.time);
		chronometer.start();
				
		startButton.setImageResource(R.drawable.ic_pause_circle);
		
		timerLayout.setBackgroundResource(R.drawable.back_chrono);

        return true;
	}

    /**
     * Each of these two helpers returns the running flag that goes with the icon it sets: false
     * for play, true for pause.
     */
    public static boolean showPlayButton(ImageButton startButton) {
        startButton.setImageResource(R.drawable.ic_play_circle);
        return false;
    }

    public static boolean showPauseButton(ImageButton startButton) {
        startButton.setImageResource(R.drawable.ic_pause_circle);
        return true;
    }

    /**
     * Only starts the chronometer and switches the visuals; it neither sets the base nor returns a
     * state, so the caller must set the base first.
     */
    public static void showRunningTimer(Chronometer chronometer, ImageButton startButton, View timerLayout){
		chronometer.start();

		startButton.setImageResource(R.drawable.ic_pause_circle);
	
		timerLayout.setBackgroundResource(R.drawable.back_chrono);
	}
	
	/**
	 * A version of -1 opens the developer page instead of a store page. Any failure to start the
	 * activity is printed, not rethrown.
	 */
	public static void openStore(Context con, int version) {
		try {
			Intent intent = version != -1 ? new Intent(Intent.ACTION_VIEW,
					Uri.parse(InviteHelper.getStoreUrl(version)))  :
						new Intent(Intent.ACTION_VIEW,
								Uri.parse(InviteHelper.getDeveloperUrl()));
			con.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Package-private entry point used by the social link listeners; a URL with no handling
	 * activity is printed and ignored.
	 */
	static void openUrl(Context con, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
						
			con.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Avoids repeating the manufacturer when the model already starts with it; the check is
	 * case-sensitive. With manufacturer "acme" and model "X1" the result is "Acme X1".
	 */
	public static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } 
		  return capitalize(manufacturer) + " " + model;
	}

      /**
       * Only the first character changes; null or empty input gives "".
       */
      private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
          return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
          return s;
        } 
        return Character.toUpperCase(first) + s.substring(1);
      }
      
      /**
       * String.split drops trailing empty strings, so text made only of newlines yields an empty
       * array, and the guard then returns "".
       */
      public static String firstLine(String text){
    	  String [] parts = text.split("\n");
    	  return parts.length > 0 ? parts[0] : "";
      }
    
    /**
     * Codes at or past the number of EventType values fall back to generic. A negative code is
     * passed straight to the array index.
     */
    public static EventType getEntryType(int code) {
        EventType res = EventType.generic;
        if (code < EventType.values().length)
            res = EventType.values()[code];
        return res;
    }
    
    /**
     * The dialog width is the dimension resource, capped at the display width so it never exceeds
     * a narrow screen; the height wraps its content.
     */
    public static void sizeDialogWindow(Activity ac, Window win){
        Point s = DisplayUtils.getDisplaySize( ac.getWindowManager().getDefaultDisplay() );
        WindowManager.LayoutParams params = win.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = Math.min (ac.getResources().getDimensionPixelSize(R.dimen.dia_width), s.x);
        win.setAttributes(params);
    }
    
    /**
     * The color argument is a color resource id. It is resolved once and painted behind the icon,
     * the title and the help link, all of which must exist in the activity's layout.
     */
    public static void setActionHeader(Activity ac, int icon, int color, int title, boolean showHelpLink){        
        ((ImageView)ac.findViewById(R.id.actionIcon)).setImageResource(icon);
        int c = ac.getResources().getColor(color);
        ac.findViewById(R.id.actionIcon).setBackgroundColor(c);
        ((TextView)ac.findViewById(R.id.actionTitle)).setText(title);
        ac.findViewById(R.id.actionTitle).setBackgroundColor(c);
        ac.findViewById(R.id.titleHelp).setVisibility(showHelpLink ? View.VISIBLE : View.GONE);
        ac.findViewById(R.id.titleHelp).setBackgroundColor(c);        
    }

    public static void setActionHeaderSimple(Activity ac, int icon, int title, boolean showHelpLink){
        ((ImageView)ac.findViewById(R.id.actionIcon)).setImageResource(icon);
        ((TextView)ac.findViewById(R.id.actionTitle)).setText(title);
        ac.findViewById(R.id.titleHelp).setVisibility(showHelpLink ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as setActionHeaderSimple, but the views are looked up inside the given view instead of
     * the activity.
     */
    public static void setActionHeaderView(View v, int icon, int title, boolean showHelpLink){
        ((ImageView)v.findViewById(R.id.actionIcon)).setImageResource(icon);
        ((TextView)v.findViewById(R.id.actionTitle)).setText(title);
        v.findViewById(R.id.titleHelp).setVisibility(showHelpLink ? View.VISIBLE : View.GONE);
    }

    /**
     * The root view must contain all five ids; each listener keeps the activity so it can start
     * the link intent.
     */
    public static void setSocialLinks(View root, Activity activity) {
        root.findViewById(R.id.facebook).setOnClickListener(new FacebookClickListener(activity));
        root.findViewById(R.id.googleplus).setOnClickListener(new GooglePlusClickListener(activity));
        root.findViewById(R.id.twitter).setOnClickListener(new TwitterClickListener(activity));
        root.findViewById(R.id.youtube).setOnClickListener(new YoutubeClickListener(activity));
        root.findViewById(R.id.vimeo).setOnClickListener(new VimeoClickListener(activity));
    }
    
    /**
     * Removing the divider drawable and then setting a height leaves blank spacing between rows
     * with no line.
     */
    public static void removeListDividers(Activity ac, ListView list){
        list.setDivider(null); 
        list.setDividerHeight(ac.getResources().getDimensionPixelOffset(R.dimen.ms_padd_top));
    }
    
    public static void setEventImage (ImageView icon, Event entry){
        icon.setImageResource(getEventIcon(entry));
        icon.setBackgroundResource(getReversedBackground(entry));
    }
    
    /**
     * Categories below 8 pass through unchanged. From 8 on, each run of four shares one group: 8
     * to 11 give 0, 12 to 15 give 1.
     */
    public static int getGroupIndex(int category) {
        return (category >= 8 ? (category - 8)/4 : category);
    }

    /**
     * From 8 on, the first two of each run of four give 0 and the last two give 1. For example, 8
     * and 9 give 0, 10 and 11 give 1, and 12 gives 0 again.
     */
    public static int getSubIndex(int category){
        return (category >= 8 ? ((category - 8)%4)/2 : category);
    }
    
    /**
     * Returns 0 for any type without a case; getReversedBackground below follows the same rule for
     * backgrounds.
     */
    public static int getEventIcon(Event entry){
        EventType type = getEntryType(entry.type);
        int image = 0;
        switch (type) {
        case diaper:
            image = R.drawable.act_nappy;
            break;
        case bottle:
                image = R.drawable.act_bottle;
            break;
        case medicine:
                image = R.drawable.act_pills;
            break;
        case sleep:
                image = R.drawable.act_sleep;
            break;
        case bath:
                image = R.drawable.act_duck;
            break;
        case nurse:
                image = R.drawable.act_breastfeeding;
            break;
        case pump:
                image = R.drawable.act_pump;
            break;
        case generic:
                image = R.drawable.ic_action_help;
            break;
        case solid:
                image = R.drawable.act_food;
            break;
        case growth:
                image = R.drawable.act_measure;
            break;
        default:
                break;
        }
        return image;
    }
    
    public static int getReversedBackground(Event entry){
        EventType type = getEntryType(entry.type);
        int image = 0;
        switch (type) {
        case diaper:
            image = R.drawable.r_back_diaper;
            break;
        case bottle:
            image = R.drawable.r_back_bottle;
            break;
        case medicine:
            image = R.drawable.r_back_med;
            break;
        case sleep:
            image = R.drawable.r_back_sleep;
            break;
        case bath:
            image = R.drawable.r_back_bath;
            break;
        case nurse:
            image = R.drawable.r_back_bfeed;
            break;
        case pump:
            image = R.drawable.r_back_pump;
            break;
        case generic:
            image = R.drawable.r_back_gen;
            break;
        case solid:
            image = R.drawable.r_back_solid;
            break;
        case growth:
            image = R.drawable.r_back_meas;
            break;
        default:
            break;
        }
        return image;
    }

	/**
	 * The 12-hour patterns use 'h' with the 'a' AM/PM marker, and both forms share the "dd MMM
	 * yyyy" date part.
	 */
	public static String getDateTimePattern(boolean use24HourTimeFormat) {
		return use24HourTimeFormat ? "HH:mm, dd MMM yyyy" : "h:mm a, dd MMM yyyy";
	}

	public static String getTimePattern(boolean use24HourTimeFormat) {
		return use24HourTimeFormat ? "HH:mm" : "h:mm a";
	}

    /**
     * The two factors are reciprocals (2.2046244 × 0.453592 ≈ 1), so code 0 converts one way and
     * any other code converts back.
     */
    public static float getWeightFactor(int systemOfUnits) {
        return (systemOfUnits == 0 ? 2.2046244f : 0.453592f);
    }

    /**
     * Same-unit and unknown codes give 1. Opposite directions are reciprocals, for example
     * 0.033814 × 29.57355 ≈ 1, and chains agree: f(0,1) × f(1,2) ≈ 0.035195 ≈ f(0,2).
     */
    public static float getVolumeFactor(int from, int to) {
        float vFactor = 1f;

        if (from == 0) {
            if (to == 1) {
                vFactor = 0.033814f;
            } else if (to == 2) {
                vFactor =  0.0351951f;
            }
        } else if (from == 1) {
            if (to == 0) {
                vFactor = 29.57355f;
            } else if (to == 2) {
                vFactor = 1.040844f;
            }
        } else if (from == 2) {
            if (to == 0) {
                vFactor = 28.413046f;
            } else if (to == 1) {
                vFactor = 0.96075875f;
            }
        }
        return vFactor;
    }

	public static boolean isLandscape(Context ctx){
		return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}


    /**
     * The result reaches the caller only through the callback; the dialog is shown as soon as it
     * is built.
     */
    public static void showNumberEditDialog(String title, Activity ac, String defaultValue, ValueCallback callback,
									float maxValue, int unit, AppSettings settings){

        NumberEditDialog dialog = new NumberEditDialog(title, ac, defaultValue, callback, maxValue, unit, settings);
        dialog.show();
    }

	/**
	 * Minutes are dropped once there is at least one day, and zero hours are skipped. For example,
	 * 1,500 gives 1 day and 1 hour with no minutes; 61 gives 1 hour and 1 minute; 0 gives "0" with
	 * the plural minutes suffix.
	 */
	public static String formatDuration(Activity ac, long minutes){
		String res = "";
		long min = minutes % 60, h = (minutes / 60) % 24, days = minutes/(60*24);
		
		if (days > 1) {
			res = days + ac.getString(R.string._days_);
		} else if (days == 1) {
			res = days + ac.getString(R.string._day_);
		} 

		if (h > 1) {
			res += h + ac.getString(R.string._hours_);
		} else if (h == 1) {
			res += h + ac.getString(R.string._hour_);
		} 
		
		if (days == 0) {
			if (min != 1) {
				res += min + ac.getString(R.string._minutes);
			} else {
				res += min + ac.getString(R.string._minute);
			} 
		}
		return res;
	}

	public static String formatTimeAgo(Event entry, Context con) {
		long diffMinutes = ActivityUtils.diffInMinutes(new Date().getTime(), entry.startTime);
		// For sleep entries, extra1/60 is subtracted from the elapsed minutes; a negative result
		// returns the still-sleeping text instead of an age.
		if (ActivityUtils.getEntryType(entry.type) == EventType.sleep) {
			diffMinutes -= entry.extra1/60;
            if (diffMinutes < 0) return con.getString(R.string.still_sleeping);
		}
		long min = diffMinutes % 60;
		long hWhole = diffMinutes / 60;
		long h = hWhole % 24;
		long days = hWhole / 24;						
		
		boolean showHours = true;				
		String res = "";				
		boolean showMinutes = true;

        // With more than one day the minutes are hidden, and the hours are hidden too from 10 days
        // on. For example, 2 days, 5 hours and 3 minutes prints days and hours; 12 days prints
        // only days.
        if (days > 1){
            showHours = days < 10;
            res = days + con.getString(R.string._days_);
            showMinutes = false;
        } else if (days == 1){
            res = days + con.getString(R.string._day_);
            showMinutes = false;
        }								

		if (showHours) {
			if (h > 1) {
				res += h + con.getString(R.string._hours_);
			} else if (h == 1) {
				res += h + con.getString(R.string._hour_);
			}
		} 						
											
		if (showMinutes) {			
			if (min != 1) {
				res += min + con.getString(R.string._wminutes);
			} else {
				res += min  + con.getString(R.string._wminute);
			}						
		}
		res += con.getString(R.string._ago_);			
		return res;

	}

	/**
	 * These two factors are reciprocals as well: 0.39370078 × 2.54 ≈ 1.
	 */
	public static float getLengthFactor(int systemOfUnits) {
				
		return (systemOfUnits == 0 ? 0.39370078f : 2.54f);

	}

    /**
     * Month names come from the default locale, since no locale is passed to SimpleDateFormat.
     */
    public static void setDateText(TextView tDate, Date mainTime) {
        String dateString = new SimpleDateFormat("dd MMM yyyy").format(mainTime);
        tDate.setText(dateString);
    }

    public static void setFormattedDate(TextView tDate, Date mainTime, String format){
        String dateString = new SimpleDateFormat(format).format(mainTime);
        tDate.setText(dateString);
    }
	
	public static void setDateTexts(TextView tTime,  TextView tDate, Date mainTime, String timePattern) {
		String timeString = new SimpleDateFormat (timePattern).format(mainTime);
		tTime.setText(timeString);
		
		String dateString = new SimpleDateFormat("dd MMM yyyy").format(mainTime);
		tDate.setText(dateString);
	}

	public static boolean hasCamera(Context ctx){
		return ctx.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Accuracy 0 rounds and prints whole numbers, 3 prints two decimals, and any other value
	 * prints one. The '#' before the point drops the leading zero, so 0.5 prints as ".5".
	 * DecimalFormat's default half-even rounding turns 2.25 into "2.2".
	 */
	public static String formatNumber(float value, int accuracy){
        String pattern = "#.0";
        if (accuracy == 0) {
            pattern = "#";
            value = Math.round(value);
        } else if (accuracy == 3) {
            pattern = "#.00";
        }
		return new DecimalFormat(pattern).format(value);
	}

    /**
     * Runs only while the "hUMFirstVersion" flag is still 0. It copies the older volume and length
     * keys into settings, with weight following the length unit, saves them, and then sets the
     * flag so the copy never repeats.
     */
    public static void initUnitPreferences(Context ctx, AppSettings settings) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = prefs.edit();

        if (prefs.getInt("hUMFirstVersion", 0) == 0) {

            settings.volumeUnit = prefs.getInt("bUM", 0);
            settings.lengthUnit = prefs.getInt("measUM", 0);
            settings.weightUnit = settings.lengthUnit;

            settings.save(prefs);
            ed.putInt("hUMFirstVersion", 1);
            ed.commit();
        }
    }

	/**
	 * Returns false once after each change of version name, when the stored value is replaced. A
	 * missing version name gives "", which equals the default, so the first run then reports the
	 * same version.
	 */
	public static boolean isSameVersion(Context ctx) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = prefs.edit();

        boolean sameVer = true;

        String lastRun = prefs.getString("hLastVersion", "");
        String version = ActivityUtils.getVersionName(ctx.getPackageManager(),
                ctx.getPackageName());
        if (!lastRun.equalsIgnoreCase(version)) {
            sameVer = false;
            ed.putString("hLastVersion", version);
            ed.commit();
        }

        return sameVer;
	}
}
