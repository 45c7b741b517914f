package com.jalbemex.babylog;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.data.EventStore;
import com.jalbemex.lnl.data.EventType;
import com.jalbemex.lnl.db.EventDbAdapter;
import com.jalbemex.lnl.tools.ActivityUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One pager page showing the events of a single day, with a context menu offering edit and delete
 * for each row.
 */
public class DayDetailFragment extends Fragment
{
	// ArrayAdapter and ListView used to show things done for the given day
	public ArrayAdapter<Event> adapter;
    private ListView taskList;

	ActivityMain activity;

	// Which pager index do we show?
	public int dayOffset = -1;

	// Refresh state and the sort flag used for the last query
	public boolean needsRefresh, shownDateSort;

	private AdapterView.OnItemClickListener itemClickListener;
	private View rootView;

	/**
	 * Reloads the day's events from the database; does nothing until onCreateView has built the
	 * adapter and the fragment is attached.
	 */
	void refreshList()
	{
		activity = (ActivityMain) getActivity();
		if (adapter != null && activity != null)
		{
			// Cleared first so that a caller checking the flag does not request a second reload of
			// the same data.
			needsRefresh = false;

			// Find which day we're viewing and compute its date
			long dateTime = ActivityUtils.addDays(new Date().getTime(), dayOffset + 1 - activity.pagerAdapter.pageCount);

            // Query db and fill list adapter
			AppSettings settings = activity.settings;
			EventDbAdapter db = new EventDbAdapter(activity);
			db.open();
			Date date = new Date(dateTime);
            // The sort flag used here is kept in shownDateSort so a later settings change can be
            // detected by comparing the two.
            Cursor cursor = db.queryEventsSorted(settings.currentBaby, date.getTime(), settings.dateSort, settings.sortByTime);
            shownDateSort = settings.dateSort;
            // Clearing before the null check means a null cursor leaves the list empty, with no
            // placeholder row.
            adapter.clear();
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            Event event = EventStore.fromCursor(cursor);
                            adapter.add(event);
                        } while (cursor.moveToNext());
                    } else {
                        // If no data selected, add a "no events" entry
                        Event event = new Event();
                        // The id -1 marks the "no events" row; the menu listener and row adapter
                        // both test for it.
                        event.id = -1;
                        adapter.add(event);
                    }
                } finally {
                    // Closed in finally so a failing fromCursor call does not leak the cursor.
                    cursor.close();
                }
            }
            db.close();

            // Apply everything to the day pane
            taskList.setAdapter(adapter);
            ActivityUtils.removeListDividers(activity, taskList);
        }
    }

	/**
	 * Builds the "dd MMM yyyy" label for this page, using the same day arithmetic as refreshList;
	 * needs activity to be set already.
	 */
	public String formatDate()
	{
	 	// Get our date string
        long dateTime = ActivityUtils.addDays(new Date().getTime(), dayOffset + 1 - activity.pagerAdapter.pageCount);
        Date todayDate = new Date(dateTime);
        SimpleDateFormat todayFormatter = new SimpleDateFormat("dd MMM yyyy");
        String dateStr = todayFormatter.format(todayDate);
        return dateStr;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		activity = (ActivityMain) getActivity();
        if (activity == null)
        	return false; 

        Intent intent = null;
        int result = 0;
		switch (item.getItemId())
		{
			case 0:
				// Figure out what type of entry this is
				EventType t = ActivityUtils.getEntryType(activity.selectedEvent.type);
				switch (t)
				{
					case diaper:
						intent = new Intent(activity, ActivityDiaper.class);
						result = 110;
						break;
					case bottle:
						intent = new Intent(activity, ActivityBottle.class);
						result = 111;
						break;
					case medicine:
						intent = new Intent(activity, ActivityMeds.class);
						result = 112;
						break;
					case sleep:
						intent = new Intent(activity, ActivitySleep.class);
						result = 113;
						break;
					case bath:
						intent = new Intent(activity, ActivityBath.class);
						result = 114;
						break;
					case nurse:
						intent = new Intent(activity, ActivityNurse.class);
						result = 115;
						break;
					case pump:
						intent = new Intent(activity, ActivityPump.class);
						result = 120;
						break;
					case solid:
						intent = new Intent(activity, ActivitySolids.class);
						result = 119;
						break;
					case generic:
						intent = new Intent(activity, ActivityGeneric.class);
						result = 118;
						break;
					case growth:
						intent = new Intent(activity, ActivityMeasure.class);
						result = 121;
						break;
				}
				// Left null if the type matches no case above, so an unknown type throws here.
				intent.putExtra("lnlOp", FormMode.edit.ordinal());
				intent.putExtra("lnlEid", activity.selectedEvent.id);
				// Each event type has its own request code, which the result handler can use to
				// tell forms apart.
				startActivityForResult(intent, result);
				return true;
			// Item id 1 is the delete entry added by TaskContextMenuListener, just as id 0 is
			// edit.
			case 1:
				if (activity.settings.confirmDelete)
				{
					// With confirmation on, the activity's dialog 0 does the delete; otherwise it
					// is done at once.
					activity.showDialog(0);
				}
				else
				{
					activity.deleteEvent(null);
				}
				return true;
		}

		return false;
	}

	// Hook up the adapter, init the UI and perform view logic here
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Get settings modes and state flags
		activity = (ActivityMain) getActivity();
		shownDateSort = activity.settings.dateSort;
		if (savedInstanceState != null)
		{
			// The offset is restored from the saved state so the page shows the same day again.
			dayOffset = savedInstanceState.getInt("dateId", -1);
		}

		// Hookup the event list view and context menu
		rootView = inflater.inflate(R.layout.frag_detail_day, container, false);
		taskList = (ListView) rootView.findViewById(R.id.listTasks);
		taskList.setOnCreateContextMenuListener(new TaskContextMenuListener(this));
        itemClickListener = new TaskClickListener(this);
		taskList.setOnItemClickListener(itemClickListener);

		// Init the list and add to view
		adapter = new TaskListAdapter(this, activity, R.layout.item_list);
		needsRefresh = true;

		// Load the list right away if a day was restored
		if (dayOffset != -1)
		{
			formatDate();
			refreshList();
		}

		return rootView;
	}

	// Clear the child fragment manager through reflection once detached
	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// Clearing the private field after detach means a reattached fragment does not reuse a
			// stale child manager; a failed lookup is ignored.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}
		catch (Exception e)
		{

		}
	}

	// Save details for later use
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("dateId", dayOffset);
		// Once an offset is known it stays saved, so no reload is requested; a page still without
		// a day keeps asking for one.
		needsRefresh = (dayOffset == -1);
	}


}
