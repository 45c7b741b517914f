/*
 * Draws one week of the current baby's events into an ImageView, either as a timeline of time
 * spans per day and hour when statIndex is 8, or otherwise as a heatmap of event counts per hour.
 * The prev and next buttons move calendar by seven days and then retitle and redraw, while the
 * spinner position picks the event type through eventTypeAt. Drawing from the layout and spinner
 * listeners waits until the image has a width, because the bitmap takes the view's size. onStart
 * binds activity before refresh, since the spinner and the title read its statIndex and settings.
 */
package com.jalbemex.babylog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WeekChartFragment extends Fragment {

	ImageView mapImage;
	private Spinner typeSpinner;
	private View nextButton, prevButton;
	private TextView weekTitle;
	private ActivityStats activity;
	int selectedPosition;
	Calendar calendar;
	private OnClickListener nextListener, prevListener;

	/**
	 * Spinner positions here follow the item order built in populateTypeSpinner, so both lists
	 * must change together. With statIndex 7, positions 0 to 8 cover nine types; otherwise 0 is
	 * nurse and anything else is sleep; a position with no case falls back to sleep.
	 */
	private EventType eventTypeAt(int item) {
		EventType type = EventType.sleep;
		if (activity.statIndex == 7)
			switch (item) {
			case 0:
				type = EventType.bottle;
				break;
			case 1:
				type = EventType.nurse;
				break;
			case 2:
				type = EventType.diaper;
				break;
			case 3:
				type = EventType.bath;
				break;
			case 4:
				type = EventType.sleep;
				break;
			case 5:
				type = EventType.medicine;
				break;
			case 6:
				type = EventType.generic;
				break;
			case 7:
				type = EventType.solid;
				break;
			case 8:
				type = EventType.pump;
				break;
			}
		else
			type = (item == 0 ? EventType.nurse : EventType.sleep);
		return type;
	}

	/**
	 * x is the start in seconds after local midnight and y is x plus extra1, so extra1 is treated
	 * as seconds; for spinner position 0, extra2 is added as well. An event at 01:30:00 with
	 * extra1 1200 gives (5400, 6600). A null or empty list yields an empty result.
	 */
	private ArrayList<Point> toPoints(ArrayList<Event> events) {
		ArrayList<Point> result = new ArrayList<Point>();
		if (events != null && events.size() != 0) {
			Calendar helper = Calendar.getInstance();
			for (int i = 0; i < events.size(); i++) {
				helper.setTimeInMillis(events.get(i).startTime);
				int offset = (helper.get(Calendar.HOUR_OF_DAY) * 3600 + helper
						.get(Calendar.MINUTE) * 60) + helper.get(Calendar.SECOND);
				int end = offset + events.get(i).extra1;
				if (selectedPosition == 0)
					end += events.get(i).extra2;
				result.add(new Point(offset, end));
			}
		}
		return result;
	}

	private void drawChart(ImageView mapImage) {
		if (activity.statIndex == 8)
			drawTimeline(mapImage);
		else
			drawHeatmap(mapImage);
	}

	/**
	 * Compares whole hour indexes: 3599 and 3600 differ, while 3600 and 7199 do not.
	 */
	private boolean isDifferentHour(int from, int to) {
		return from / 3600 != to / 3600;
	}

	/**
	 * With statIndex 7 every title except the last is listed; otherwise only titles 1 and 4, the
	 * ones that positions 1 and 4 of the full list show, which eventTypeAt maps to nurse and
	 * sleep.
	 */
	private void populateTypeSpinner() {
		String[] items = null;
		if (activity.statIndex == 7) {
			items = new String[ActivityUtils.actionTitles.length - 1];
			for (int i = 0; i < items.length; i++)
				items[i] = getString(ActivityUtils.actionTitles[i]);
		} else {
			items = new String[] {
					getString(ActivityUtils.actionTitles[1]),
					getString(ActivityUtils.actionTitles[4]) };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.item_spinner, items);
		typeSpinner.setAdapter(adapter);
	}

	/**
	 * The grid has a label column as wide as "24" and 25 rows, one for day names and one for each
	 * hour. Each day's intervals are merged, split at hour edges and drawn inside their hour row,
	 * and pieces that spill past midnight carry over to the next day.
	 */
	private void drawTimeline(ImageView mapImage) {
		int textHeight = getResources().getDimensionPixelSize(
				R.dimen.title_text_s);
		Bitmap bmp = Bitmap.createBitmap(mapImage.getWidth(),
				mapImage.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setTextSize(textHeight);
		paint.setStyle(Paint.Style.FILL);
		Rect bounds = new Rect();
		int padding = 8;
		paint.getTextBounds("24", 0, 2, bounds);
		float dx = ((float) mapImage.getWidth() - (padding * 3) - bounds
				.width()) / (7.0f);
		float dy = ((float) mapImage.getHeight() - (padding * 2) - bounds
				.height()) / (25.0f);
		int[] colors = new int[] { 0xff444444, 0xff0d47a1, 0xff1565c0,
				0xff2196f3, 0xff64b5f6 };
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(calendar.getTimeInMillis());
		// Moves to the first day of the shown week, so the columns run seven days from there.
		cal.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		ArrayList<Point> leftOver = new ArrayList<Point>();
		for (int k = 0; k < 7; k++) {
			ArrayList<Point> times = toPoints(EventStore.getEventsByType(new EventDbAdapter(activity),
					activity.settings.currentBaby, cal.getTimeInMillis(),
					eventTypeAt(selectedPosition)));
			mergeOverlapping(times);
			// After splitting, each interval lies within one hour and fits in a single row.
			splitAtHours(times);
			// intervals carried over from the previous day come first
			for (int i = 0; i < leftOver.size(); i++)
				times.add(i, leftOver.get(i));
			paint.setTextAlign(Align.CENTER);
			paint.setColor(0xffffffff);
			String day = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
					Locale.getDefault());
			canvas.drawText(day, bounds.width() + padding * 2 + k
					* dx + dx / 2, bounds.height() + padding, paint);
			paint.setTextAlign(Align.RIGHT);
			// Advanced before the hours are drawn, so the next pass fetches the following day.
			cal.add(Calendar.DATE, 1);
			int current = 0;
			for (int i = 0; i < 24; i++) {
				if (i % 2 == 0) {
					paint.setColor(0xffffffff);
					canvas.drawText(String.valueOf(i), bounds.width()
							+ padding, bounds.height() + padding * 2 + (i + 1)
							* dy - 2, paint);
				}
				paint.setColor(colors[0]);
				// An hour drawn again for its next interval keeps the intervals already in it.
				if (current == 0 || times.get(current - 1).x / 3600 != i)
					canvas.drawRect(bounds.width() + padding * 2 + k * dx, bounds
							.height()
							+ padding * 2 + i * dy, bounds.width() + padding * 2
							+ (k + 1) * dx - 2, bounds.height() + padding * 2
							+ (i + 1) * dy - 2, paint);
				if (times.size() > current)
					if (times.get(current).x / 3600 == i) {
						// top and bottom are the start and end as fractions of the hour row: an
						// interval from 4500 to 6300 fills row 1 from 0.25 to 0.75.
						float top = (float) (times.get(current).x / 3600 == i ? times
								.get(current).x % 3600 : 0) / 3600.0f;
						float bottom = (float) (times.get(current).y % 3600) / 3600.0f;
						paint.setColor(colors[3]);
						canvas.drawRect(bounds.width() + padding * 2 + k * dx,
								bounds.height() + padding * 2 + i * dy
										+ top * dy, bounds.width() + padding * 2
										+ (k + 1) * dx - 2, bounds.height()
										+ padding * 2 + i * dy + bottom * dy
										- 2, paint);
						current++;
						// another interval in the same hour: draw this hour again
						if (times.size() > current
								&& times.get(current).x / 3600 == i)
							i--;
					}
			}
			leftOver.clear();
			// Intervals left undrawn, such as pieces that start at 24 hours or later after
			// splitting, are shifted back by 86400 seconds and drawn in the next day's column.
			for (; current < times.size(); current++)
				leftOver.add(new Point(times.get(current).x - 24 * 3600, times
						.get(current).y - 24 * 3600));
		}
		mapImage.setImageBitmap(bmp);
	}

	/**
	 * Cuts each interval that crosses an hour edge at that hour's last second and starts the
	 * remainder on the next hour, repeating until none cross: 3500 to 7300 becomes 3500 to 3599,
	 * 3600 to 7199 and 7200 to 7300.
	 */
	private void splitAtHours(ArrayList<Point> times) {
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < times.size(); i++)
				if (isDifferentHour(times.get(i).x, times.get(i).y)) {
					changed = true;
					int end = times.get(i).x - times.get(i).x % 3600 + 3599;
					times.add(i + 1, new Point(end + 1, times.get(i).y));
					times.get(i).y = end;
				}
		}
	}

	/**
	 * Next is hidden on the present week. Prev shows while babyBirthDate falls in or before the shown
	 * week.
	 */
	final void updateWeekTitle() {
		Calendar present = Calendar.getInstance();
		nextButton
				.setVisibility((present.get(Calendar.YEAR) == calendar
						.get(Calendar.YEAR) && present
						.get(Calendar.WEEK_OF_YEAR) == calendar
						.get(Calendar.WEEK_OF_YEAR)) ? View.GONE
						: View.VISIBLE);
		// is current week the last one with events?
		present.setTime(activity.settings.babyBirthDate);
		prevButton
				.setVisibility((present.get(Calendar.YEAR) < calendar
						.get(Calendar.YEAR) || present.get(Calendar.YEAR) == calendar
						.get(Calendar.YEAR) && present
						.get(Calendar.WEEK_OF_YEAR) <= calendar
						.get(Calendar.WEEK_OF_YEAR)) ? View.VISIBLE : View.GONE);
		Calendar weekStart = Calendar.getInstance();
		weekStart.setTimeInMillis(calendar.getTimeInMillis());
		weekStart.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		// When nextButton is shown, the week lies before the present one and the title runs six
		// days from weekStart; otherwise it ends at calendar's own date.
		if (nextButton.isShown()) {
			present.setTimeInMillis(weekStart.getTimeInMillis());
			present.add(Calendar.DATE, 6);
		} else
			present.setTimeInMillis(calendar.getTimeInMillis());
		SimpleDateFormat format = new SimpleDateFormat("dd MMM", Locale
				.getDefault());
		String start = format.format(weekStart.getTime());
		String end = format.format(present.getTime());
		weekTitle.setText(String.format(getString(R.string.tod_week), start,
				end));
	}

	/**
	 * Counts events per day and starting hour, then scales each count so that maxValue falls in
	 * the last of four buckets: with maxValue 8, scale is 0.5, a count of 3 gives round(1.7) = 2,
	 * and the maximum gives round(4.2) = 4.
	 */
	private void drawHeatmap(ImageView mapImage) {
		int textHeight = getResources().getDimensionPixelSize(
				R.dimen.title_text_s);
		Bitmap bmp = Bitmap.createBitmap(mapImage.getWidth(),
				mapImage.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setTextSize(textHeight);
		paint.setStyle(Paint.Style.FILL);
		Rect bounds = new Rect();
		int padding = 8;
		paint.getTextBounds("24", 0, 2, bounds);
		float dx = ((float) mapImage.getWidth() - (padding * 3) - bounds
				.width()) / (7.0f);
		float dy = (float) textHeight;
		Calendar eventhelper = Calendar.getInstance();
		int[] colors = new int[] { 0xff444444, 0xff0d47a1, 0xff1565c0,
				0xff2196f3, 0xff64b5f6 };
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(calendar.getTimeInMillis());
		int firstDay = calendar.getFirstDayOfWeek();
		cal.set(Calendar.DAY_OF_WEEK, firstDay);
		int[][] values = new int[7][24];
		int maxValue = 0;
		for (int k = 0; k < 7; k++) {
			ArrayList<Event> events = EventStore.getEventsByType(new EventDbAdapter(activity),
					activity.settings.currentBaby, cal.getTimeInMillis(),
					eventTypeAt(selectedPosition));
			cal.add(Calendar.DAY_OF_MONTH, 1);
			for (int i = 0; i < events.size(); i++) {
				eventhelper.setTimeInMillis(events.get(i).startTime);
				int hourIndex = eventhelper.get(Calendar.HOUR_OF_DAY);
				values[k][hourIndex]++;
			}
			for (int i = 0; i < 24; i++)
				if (maxValue < values[k][i])
					maxValue = values[k][i];
		}
		int buckets = colors.length - 1;
		// With no events, maxValue is 0 and scale is infinite; 0 times infinity is NaN and
		// Math.round(NaN) is 0, so every cell gets colors[0] and the legend is skipped.
		float scale = (float) buckets / maxValue;
		// Rewinds the seven days added while counting, so the labels start again on the first day
		// of the week.
		cal.add(Calendar.DATE, -7);
		for (int k = 0; k < 7; k++) {
			paint.setTextAlign(Align.CENTER);
			paint.setColor(0xffffffff);
			String day = cal.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.SHORT, Locale.getDefault());
			canvas.drawText(day, bounds.width() + padding * 2 + k
					* dx + dx / 2, bounds.height() + padding, paint);
			paint.setTextAlign(Align.RIGHT);
			cal.add(Calendar.DATE, 1);
			for (int i = 0; i < 24; i++) {
				if (i % 2 == 0) {
					paint.setColor(0xffffffff);
					canvas.drawText(String.valueOf(i), bounds.width()
							+ padding, bounds.height() + padding * 2 + (i + 1)
							* dy - 2, paint);
				}
				int index = Math.round((values[k][i] * scale + 0.2f));
				paint.setColor(colors[index]);
				canvas.drawRect(bounds.width() + padding * 2 + k * dx, bounds
						.height()
						+ padding * 2 + i * dy, bounds.width() + padding * 2
						+ (k + 1) * dx - 2, bounds.height() + padding * 2
						+ (i + 1) * dy - 2, paint);
			}
		}
		if (maxValue > 0) {
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(0xffffffff);
			canvas.drawText(getString(R.string.scale), 2 * dx + bounds.width(),
					27 * textHeight + padding, paint);
			paint.setTextAlign(Align.CENTER);
			// The legend shows up to four swatches, each labeled with the count it stands for:
			// with maxValue 8, norm steps by 2 and gives colors 1 to 4 labeled 2, 4, 6 and 8; with
			// maxValue 2 it steps by 1 and gives colors 2 and 4 labeled 1 and 2.
			float parts = (maxValue >= buckets ? buckets : maxValue);
			float norm = 1.0f / (maxValue >= buckets ? scale : 1.0f);
			for (int i = 0; i < parts; i++) {
				int index = Math.round((norm * scale + 0.2f));
				paint.setColor(colors[index]);
				canvas.drawRect(bounds.width() + padding * 2
						+ (i + 2) * dx, 26 * textHeight + padding,
						bounds.width() + padding * 2 + (i + 3) * dx - 2, 26
								* textHeight + padding + textHeight - 2, paint);
				paint.setColor(0xffffffff);
				canvas.drawText(String.valueOf(Math.round(norm - 0.2f)), bounds
						.width()
						+ padding * 2 + (i + 3) * dx, 28 * textHeight + padding, paint);
				norm += 1.0f / (maxValue >= buckets ? scale : 1.0f);
			}
		}
		mapImage.setImageBitmap(bmp);
	}

	/**
	 * Merges neighbouring intervals when one ends at or after the next begins, keeping the later
	 * end, and rescans until no pair merges. Only adjacent pairs are compared, so the list must be
	 * in start order: (100, 500) and (400, 900) become (100, 900).
	 */
	private void mergeOverlapping(ArrayList<Point> times) {
		boolean delta = true;
		while (delta) {
			delta = false;
			for (int i = 0; i < times.size() - 1 && times.size() != i + 1; i++)
				if (times.get(i).y >= times.get(i + 1).x) {
					delta = true;
					times.get(i).y = Math.max(times.get(i).y,
							times.get(i + 1).y);
					times.remove(i + 1);
				}
		}
	}

	/**
	 * Drawing is left to the spinner and layout listeners.
	 */
	public void refresh() {
		populateTypeSpinner();
		updateWeekTitle();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// calendar starts at the present moment and is moved in whole weeks by the two listeners
		// below, keeping its weekday and time.
		calendar = Calendar.getInstance();
		nextListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.add(Calendar.DATE, 7);
				updateWeekTitle();
				drawChart(mapImage);
			}
		};
		prevListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.add(Calendar.DATE, -7);
				updateWeekTitle();
				drawChart(mapImage);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup parent,
			Bundle savedState) {
		View rootView = inflator.inflate(R.layout.frag_maps, parent, false);
		typeSpinner = (Spinner) rootView.findViewById(R.id.spActType);
		mapImage = (ImageView) rootView.findViewById(R.id.mapImage);
		int textHeight = getResources().getDimensionPixelSize(
				R.dimen.title_text_s);
		// Thirty text heights leave room for the heatmap's 24 hour rows and its legend, drawn at
		// 26 to 28 text heights.
		mapImage.setMinimumHeight(textHeight * 30);
		mapImage.setBackgroundColor(getResources().getColor(android.R.color.black));
		nextButton = rootView.findViewById(R.id.ibtnNext);
		nextButton.setOnClickListener(nextListener);
		prevButton = rootView.findViewById(R.id.ibtnPrev);
		prevButton.setOnClickListener(prevListener);
		weekTitle = (TextView) rootView.findViewById(R.id.weekTitle);
		mapImage.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// Bitmap.createBitmap needs a positive size, so drawing waits for a width, and
				// each layout change redraws at the new size.
				if (mapImage.getWidth() > 0)
					drawChart(mapImage);
			}
		});
		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.action_conf).setVisible(false);
		menu.findItem(R.id.action_export).setVisible(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		activity = (ActivityStats) getActivity();
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 also makes toPoints add extra2.
				selectedPosition = position;
				if (mapImage.getWidth() > 0)
					drawChart(mapImage);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		refresh();
	}
}
