/*
 * Home-screen widget provider that redraws all of its instances. For each widget id it reloads
 * AppSettings and tints the header and a column. It shows the current baby's photo, or a default
 * avatar, cut to a circle, and fills up to six rows with the latest event of each configured
 * action. Taps open the main screen and, with several babies, the baby picker. onReceive calls
 * super first so standard widget broadcasts reach onUpdate, then redraws every instance again, so
 * those instances are drawn twice.
 */
package com.jalbemex.babylog;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.BitmapUtils;
import com.jalbemex.lnl.tools.ResourceIdArrays;

public class NursingWidgetBig extends AppWidgetProvider {

	/**
	 * One instance is shared across calls and reloaded at the start of each updateWidgets, so it
	 * reflects current preferences.
	 */
	private final AppSettings settings = new AppSettings();
	private final int layoutId = R.layout.widget_big;
	private String dateTimePattern;

	/**
	 * The three arrays run in parallel: position n in each forms row n. Their length of 6 caps the
	 * number of rows.
	 */
	private static final int[] actLayoutIds = {R.id.act_1, R.id.act_2, R.id.act_3, R.id.act_4, R.id.act_5, R.id.act_6};
	private static final int[] actImageIds = {R.id.img_act_1, R.id.img_act_2, R.id.img_act_3, R.id.img_act_4, R.id.img_act_5, R.id.img_act_6};
	private static final int[] actTextIds = {R.id.txt_act_1, R.id.txt_act_2, R.id.txt_act_3, R.id.txt_act_4, R.id.txt_act_5, R.id.txt_act_6};

	private void refreshWidgets(Context context) {
		int[] widgetIds;
		ComponentName widget = new ComponentName(context, NursingWidgetBig.class);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Ids of every placed instance of this provider, which may be empty; then nothing is
		// drawn.
		widgetIds = manager.getAppWidgetIds(widget);

		updateWidgets(context, manager, widgetIds);
	}

	private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
		// An exception in any step is logged and skips all remaining widget ids in this pass.
		try {
			loadSettings(context);
			dateTimePattern = ActivityUtils.getDateTimePattern(settings.use24Hours);
			for (int widgetId : widgetIds) {
				RemoteViews view = new RemoteViews(context.getPackageName(), layoutId);
				// themeIndex is used as a position in ResourceIdArrays.shadeColorIds to choose the tint
				// color resource.
				int color = context.getResources().getColor(ResourceIdArrays.shadeColorIds[settings.themeIndex]);
				view.setInt(R.id.title, "setBackgroundColor", color);
				view.setInt(R.id.col_col_col, "setBackgroundColor", color);
				view.setTextViewText(R.id.widget_day_tm, lastEventText(context));
				Bitmap bmp = BitmapUtils.loadBabyIcon(context, settings.currentBaby, 6);
				// A null icon means the baby has no photo, so the gender avatar is used.
				if (bmp != null) {
					view.setImageViewBitmap(R.id.widget_img, BitmapUtils.toCircle(bmp));
				} else {
					view.setImageViewBitmap(R.id.widget_img, BitmapUtils.toCircle(BitmapFactory.decodeResource(context.getResources(), (settings.babyIsGirl ? R.drawable.ava_girl : R.drawable.ava_boy))));
				}
				fillActivityRows(context, view);
				Intent enterIntent = new Intent(context, ActivityMain.class);
				enterIntent.setFlags(enterIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one
				// PendingIntent.
				PendingIntent intent = PendingIntent.getActivity(context, 0, enterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.img_es, intent);

				// The picker shows only when multi-baby mode is on, there is more than one baby,
				// and multiBabyStat is neither 0 nor 1.
				if (settings.multiBabyEnabled && settings.babyCount > 1 && settings
						.multiBabyStat != 0L && settings.multiBabyStat != 1L) {
					Intent selectIntent = new Intent(context, ActivityBabySelect.class);
					selectIntent.setFlags(selectIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent selectIntentPI = PendingIntent.getActivity(context, 0, selectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					view.setViewVisibility(R.id.widget_sel, View.VISIBLE);
					view.setOnClickPendingIntent(R.id.widget_sel, selectIntentPI);
				} else {
					view.setViewVisibility(R.id.widget_sel, View.GONE);
				}

				appWidgetManager.updateAppWidget(widgetId, view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * customActions holds 1-based action positions, and values of 0 or below are empty slots.
	 * Actions with no recorded event are skipped, so filled rows pack together. For example, {3,
	 * 0, 5} with no event for action 5 fills only row 0.
	 */
	private void fillActivityRows(Context context, RemoteViews view) {
		Event lastEvent;
		int b;
		EventDbAdapter db = new EventDbAdapter(context);
		// Row 0's image is made visible again because the empty case below may have hidden it on
		// an earlier pass.
		view.setViewVisibility(actImageIds[0], View.VISIBLE);
		int count = 0;
		for (int i = 0; i < settings.customActions.length; i++) {
			b = settings.customActions[i];
			if (b > 0) {
				lastEvent = EventStore.getLastEvent(db, settings.currentBaby, ActivityUtils.getEntryType(ActivityUtils.actionOrder[b - 1]));
				if (lastEvent != null) {
					view.setViewVisibility(actLayoutIds[count], View.VISIBLE);
					view.setImageViewResource(actImageIds[count], ActivityUtils.getEventIcon(lastEvent));
					view.setInt(actImageIds[count], "setBackgroundResource", ActivityUtils.getReversedBackground(lastEvent));
					view.setTextViewText(actTextIds[count], ActivityUtils.formatTimeAgo(lastEvent, context));
					// Bucket 1 uses morningColor, bucket 2 uses otherColor, and any other bucket
					// uses nightColor.
					switch (ActivityUtils.getElapsedBucket(lastEvent)) {
						case 1:
							view.setTextColor(actTextIds[count], settings.morningColor);
							break;
						case 2:
							view.setTextColor(actTextIds[count], settings.otherColor);
							break;
						default:
							view.setTextColor(actTextIds[count], settings.nightColor);
							break;
					}
					count++;
					// Stops at six rows even if more actions are configured.
					if (count == 6) {
						break;
					}
				}
			}
		}
		if (count < 6) {
			// With no events at all, row 0 shows the "nothing" text in white without an icon, and
			// the hiding loop starts at row 1.
			if (count == 0) {
				view.setTextViewText(actTextIds[count], context.getString(R.string.nothing));
				view.setViewVisibility(actLayoutIds[count], View.VISIBLE);
				view.setTextColor(actTextIds[count], Color.WHITE);
				view.setViewVisibility(actImageIds[count], View.GONE);
				count = 1;
			}
			// Hides every unused row, for example rows 2 to 5 when two events were found.
			for (; count < 6; count++) {
				view.setViewVisibility(actLayoutIds[count], View.GONE);
			}
		}
	}

	private void loadSettings(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		this.settings.load(settings, context);
	}

	private String lastEventText(Context context) {
		// Uses the baby's name as a prefix when it is set; otherwise uses the generic label.
		return (!TextUtils.isEmpty(settings.babyName) ? (settings.babyName + context.getString(R.string._s_log_last_event)) : context.getString(R.string.babylog_last_event));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		refreshWidgets(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
		updateWidgets(context, appWidgetManager, widgetIds);
	}

}
