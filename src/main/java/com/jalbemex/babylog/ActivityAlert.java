/*
 * Lists the current baby's alerts from settings and lets the user add, edit or delete them. Row
 * clicks, checkbox changes and the context menu are handled by listener objects given this
 * activity. Edit starts ActivityAddAlert for a result, and on RESULT_OK settings are reloaded from
 * preferences and the list rebuilt; delete removes the selected alert by id and saves the alerts,
 * after a confirmation dialog when confirmDelete is set.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.tools.ActivityUtils;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

import java.util.Date;

public class ActivityAlert extends Activity {
	private ListView listView;
	ArrayAdapter<Alert> adapter;
	
	CompoundButton.OnCheckedChangeListener checkListener;
	
	final AppSettings settings = new AppSettings();
	Alert selected;
	
	/**
	 * Builds the row text by type: 0 formats alert.value as a date with the user's time pattern, 1
	 * as H:mm via ActivityAddAlert.formatTime, 2 passes the value and 3 the value with
	 * alert.count. Any other type returns null.
	 */
	String describeAlert(Alert alert) {
		String text = null;
		switch(alert.type) {
		case 0:
			text = getString(R.string.det_a_fixed, ActivityUtils.formatDate(new Date(alert.value), ActivityUtils.getTimePattern(settings.use24Hours)));
			break;
		case 1:
			text = getString(R.string.det_a_since, ActivityAddAlert.formatTime(alert.value));
			break;
		case 2:
			text = getString(R.string.det_a_today, alert.value);
			break;
		case 3:
			text = getString(R.string.det_a_overall, alert.value, alert.count);
			break;
		}
		return text;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		View title = findViewById(R.id.titleHelp);
		title.setOnClickListener(new AlertHelpClickListener(this));
		
		View fab = findViewById(R.id.fab_new);
		fab.setOnClickListener(new AlertAddClickListener(this));
		
		ActivityUtils.setActionHeaderSimple(this, R.drawable.alarm_clock, R.string.alerts_, true);
		
		listView = (ListView) findViewById(R.id.listAlerts);
		ActivityUtils.removeListDividers(this, listView);
		
		listView.setOnCreateContextMenuListener(new AlertContextMenuListener(this));
		
		listView.setOnItemClickListener(new AlertItemClickListener(this));
		
		checkListener = new AlertCheckedChangeListener(this);
		
		adapter = new AlertArrayAdapter(this, this, R.layout.item_list_alert);
		
		refreshList();
	}

	/**
	 * Removes only the first alert whose id equals selected.id, so selected must be set first;
	 * alerts are saved even when nothing matched.
	 */
	private void deleteSelected() {
		for(int i = 0; i < settings.alerts.size(); i++) {
			if(settings.alerts.get(i).id == selected.id) {
				settings.alerts.remove(i);
				break;
			}
		}
		settings.saveAlerts(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
	}

	
	// Callbacks
	

	void confirmDelete(DialogInterface dialog) {
		deleteSelected();
		// dialog is null when this is called straight from the context menu without confirmation.
		if (dialog != null) {
			dialog.dismiss();
		}
		refreshList();
	}

	/**
	 * True when at least one alert belongs to the current baby.
	 */
	private boolean hasBabyAlerts() {
		for(Alert alert:settings.alerts) {
			if(settings.currentBaby == alert.babyId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears and refills the adapter, then sets it on listView again so the rows redraw.
	 */
	private void refreshList() {
		adapter.clear();
		// A baby without alerts shows one stub with id -1 as a placeholder row.
		if(!hasBabyAlerts()) {
			Alert stubAlert = new Alert();
			stubAlert.id = -1L;
			adapter.add(stubAlert);
		} else {
			for(Alert alert:settings.alerts) {
				if(settings.currentBaby == alert.babyId) {
					adapter.add(alert);
				}
			}
		}
		listView.setAdapter(adapter);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			// Changes saved by the editor are read back from preferences before the list is
			// rebuilt.
			settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
			refreshList();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0, the delete confirmation, is built here; showDialog(0) in
		// onContextItemSelected reaches it.
		Dialog dialog = null;
		switch(id) {
		case 0:
			dialog = DialogHelper.createConfirmDialog(this, R.string.delete_alert, ResourceIdArrays.themeStyleIds[settings.themeIndex], new AlertDeleteClickListener(this));
			
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		// Item 0 edits the selected alert by passing its id with the edit op; item 1 deletes it,
		// asking first only when confirmDelete is set; any other item is left unhandled.
		if(item.getItemId() == 0) {
			Intent intent = new Intent(this, ActivityAddAlert.class);
			intent.putExtra("lnlOp", FormMode.edit.ordinal());
			intent.putExtra("lnlEid", selected.id);
			startActivityForResult(intent, 0);
		} else if(item.getItemId() == 1) {
			if(settings.confirmDelete) {
				showDialog(0);
			} else {
				confirmDelete(null);
			}
		} else {
			handled = false;
		}
		return handled;
	}
}
