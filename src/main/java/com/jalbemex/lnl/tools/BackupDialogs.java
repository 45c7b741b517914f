/*
 * Builds the main activity's two backup dialogs: a file picker for loading a backup and a form for
 * saving one. Both start from external storage when it is available and otherwise from the system
 * root directory. The picker passes chosen files and folders to the main activity, which is its
 * selection listener. The form's confirm button hands the name, date range and send options to
 * BackupConfirmListener. Two static fields carry state between these dialogs and
 * ChoosePathClickListener.
 */
package com.jalbemex.lnl.tools;

import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbemex.babylog.ActivityMain;
import com.jalbemex.babylog.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupDialogs {
	
	/**
	 * Set just before each dialog opens: false for the load dialog and true for the save dialog.
	 */
	public static boolean saveMode;
	public static void showLoadBackupDialog(final ActivityMain activity){
		saveMode = false;
		String path = Environment.getRootDirectory().getAbsolutePath();
		String state = Environment.getExternalStorageState();
	    // Loading only needs to read, so a read-only mount is accepted here; the save dialog
	    // requires a writable mount.
	    if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
	    	path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    RelativeLayout titleLayout = new RelativeLayout(activity);
    	activity.getLayoutInflater().inflate(R.layout.titlebar,titleLayout);
    	ActivityUtils.setActionHeaderView(titleLayout, R.drawable.ic_action_add_to_queue, R.string.choose_backup, false);
		FileDialog fileDialog = new FileDialog(activity, titleLayout, R.string.load_bckp, path, false, ResourceIdArrays.themeStyleIds[activity.settings.themeIndex]);
		fileDialog.setSelectionListener(activity);
		fileDialog.show();
	}
	
	/**
	 * Holds the path field of the save dialog built most recently. ChoosePathClickListener reads
	 * it so the folder picker starts at that path.
	 */
	public static TextView pathView;
	
	public static void showSaveBackupDialog(final ActivityMain activity){
		saveMode = true;
		View root = activity.getLayoutInflater().inflate(R.layout.dialog_save_backup, null);
		ActivityUtils.setActionHeaderView(root, R.drawable.ic_action_save, R.string.save_bckp, false);
		final EditText nameView = (EditText) root.findViewById(R.id.save_name);
		pathView = (TextView) root.findViewById(R.id.save_path);
		String path = Environment.getRootDirectory().getAbsolutePath();
		String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state))
	    	path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    pathView.setText(path);
		TextView choosePathView = (TextView) root.findViewById(R.id.change_path);
		// The default name is backup_ followed by the current year-month-day.
		nameView.setText("backup_"+new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		choosePathView.setOnClickListener(new ChoosePathClickListener(activity));
		
		final CheckBox chkAll = (CheckBox) root.findViewById(R.id.chkAll);
		final TextView txtFrom = (TextView) root.findViewById(R.id.t_from);
		final TextView txtTo = (TextView) root.findViewById(R.id.t_to);
		final TextView edtFrom = (TextView) root.findViewById(R.id.edt_from);
		final TextView edtTo = (TextView) root.findViewById(R.id.edt_to);
		
		// Both ends of the range start at now. The pickers and the confirm listener receive the
		// same Date objects, so any change made to them through the pickers reaches the save.
		final Date startDate = new Date();
		final Date endDate = new Date();
		
		ActivityUtils.setDateText(edtFrom , startDate);
		ActivityUtils.setDateText(edtTo , endDate);
		
		chkAll.setOnCheckedChangeListener(new ToggleVisibilityListener(txtFrom, txtTo, edtFrom, edtTo));
		
		DateTextSetListener startDateListener = new DateTextSetListener(startDate, edtFrom);
		DateTextSetListener endDateListener = new DateTextSetListener(endDate, edtTo);
			
		edtFrom.setOnClickListener(new OpenDatePickerListener(activity, startDateListener, startDate));
		edtTo.setOnClickListener(new OpenBoundedDatePickerListener(activity, endDateListener, endDate, startDate));
		
		final CheckBox chkAlsoSend = (CheckBox) root.findViewById(R.id.chk_also_send);
		final CheckBox chkSendText = (CheckBox) root.findViewById(R.id.chk_text_send);
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity,ResourceIdArrays.themeStyleIds[activity.settings.themeIndex]).setView(root)
					.setPositiveButton(R.string.save_bckp, new BackupConfirmListener(nameView, chkSendText, chkAll, activity, startDate, endDate, chkAlsoSend))
					.setNegativeButton(android.R.string.cancel, null);
		android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.show();
		ActivityUtils.sizeDialogWindow(activity, dialog.getWindow());
	}
}
