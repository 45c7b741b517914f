/*
 * Home-screen widget provider for the smaller layout. It follows the same flow as the big widget
 * but tints only the title. On each draw it reloads AppSettings, sets the header label and the
 * circular baby photo or default avatar, fills up to six rows with the latest event per configured
 * action, and wires taps to the main screen and, with several babies, the baby picker. onReceive
 * passes the broadcast to super, which sends standard updates to onUpdate, and then redraws every
 * instance.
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

public class NursingWidgetSmall extends AppWidgetProvider {

	/**
	 * Shared across calls and reloaded at the start of every updateWidgets pass.
	 */
	private final AppSettings settings = new AppSettings();
	private final int layoutId = R.layout.widget_small;
	private String dateTimePattern;

	/**
	 * Parallel arrays in which index n names the layout, icon and text views of row n; six rows at
	 * most.
	 */
	private static final int[] actLayoutIds = {R.id.act_1, R.id.act_2, R.id.act_3, R.id.act_4, R.id.act_5, R.id.act_6};
	private static final int[] actImageIds = {R.id.img_act_1, R.id.img_act_2, R.id.img_act_3, R.id.img_act_4, R.id.img_act_5, R.id.img_act_6};
	private static final int[] actTextIds = {R.id.txt_act_1, R.id.txt_act_2, R.id.txt_act_3, R.id.txt_act_4, R.id.txt_act_5, R.id.txt_act_6};

	private void refreshWidgets(Context context) {
		int[] widgetIds;
		ComponentName widget = new ComponentName(context, NursingWidgetSmall.class);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Gets every placed instance, not only the ones named in the incoming broadcast.
		widgetIds = manager.getAppWidgetIds(widget);
		updateWidgets(context, manager, widgetIds);
	}

	private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
		// One failure is logged and ends the whole pass, so later widget ids keep their old
		// content.
		try {
			loadSettings(context);
			dateTimePattern = ActivityUtils.getDateTimePattern(settings.use24Hours);
			for (int widgetId : widgetIds) {
				RemoteViews view = new RemoteViews(context.getPackageName(), layoutId);

				// themeIndex chooses the tint color through ResourceIdArrays.shadeColorIds.
				view.setInt(R.id.title, "setBackgroundColor", context.getResources().getColor(ResourceIdArrays.shadeColorIds[settings.themeIndex]));
				view.setTextViewText(R.id.widget_day_tm, lastEventText(context));
				Bitmap bmp = BitmapUtils.loadBabyIcon(context, settings.currentBaby, 6);
				// No stored photo gives null, so a gender-based default image is drawn instead.
				if (bmp != null) {
					view.setImageViewBitmap(R.id.widget_img, BitmapUtils.toCircle(bmp));
				} else {
					view.setImageViewBitmap(R.id.widget_img, BitmapUtils.toCircle(BitmapFactory.decodeResource(context.getResources(), (settings.babyIsGirl ? R.drawable.ava_girl : R.drawable.ava_boy))));
				}

				fillActivityRows(context, view);

				Intent enterIntent = new Intent(context, ActivityMain.class);
				enterIntent.setFlags(enterIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// All instances share this PendingIntent because of request code 0 and
				// FLAG_UPDATE_CURRENT.
				PendingIntent intent = PendingIntent.getActivity(context, 0, enterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.img_es, intent);

				// The baby picker button appears only with multi-baby mode on, two or more babies,
				// and multiBabyStat other than 0 or 1; otherwise it is removed from the layout.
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
	 * Each positive customActions entry b selects ActivityUtils.actionOrder[b - 1]. Only actions
	 * that have a last event take a row, and rows fill from the top in configuration order.
	 */
	private void fillActivityRows(Context context, RemoteViews view) {

		Event lastEvent;
		int b;
		EventDbAdapter db = new EventDbAdapter(context);
		// Undoes the hiding of row 0's icon that the empty case may have applied earlier.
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
					// The elapsed bucket picks the text color: 1 is morningColor, 2 is otherColor,
					// and anything else is nightColor.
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
					// Any configured actions past the sixth filled row are ignored.
					if (count == 6) {
						break;
					}
				}
			}
		}
		if (count < 6) {
			// When nothing was found, row 0 becomes a white "nothing" message with its icon
			// hidden, and count moves to 1 so the loop below leaves that row visible.
			if (count == 0) {
				view.setTextViewText(actTextIds[count], context.getString(R.string.nothing));
				view.setViewVisibility(actLayoutIds[count], View.VISIBLE);
				view.setTextColor(actTextIds[count], Color.WHITE);
				view.setViewVisibility(actImageIds[count], View.GONE);
				count = 1;
			}
			// Hides the leftover rows, for example rows 3 to 5 after three events.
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
		// A non-empty baby name is put in front of the per-baby suffix; otherwise a generic title
		// is used.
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
