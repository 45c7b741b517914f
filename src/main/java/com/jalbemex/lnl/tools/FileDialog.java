/*
 * Shows an AlertDialog that holds an OpenDialogLayout file browser. Each constructor records the
 * screen density, builds the browser, opens the start path if it exists, and wires the OK and
 * Cancel buttons. OK sends the chosen path and file name to selectionListener through
 * FileDialogOkListener. Cancel sends this dialog to closeListener through
 * FileDialogCancelListener.
 */
package com.jalbemex.lnl.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

public class FileDialog {
	
	/**
	 * Built once in the constructor; show reuses it.
	 */
	private AlertDialog dialog = null;
	OpenDialogLayout content = null;
	/**
	 * Read by FileDialogOkListener; while it is null, OK reports nothing.
	 */
	FileSelectedListener selectionListener = null;
	private final DialogInterface.OnClickListener okClickListener = new FileDialogOkListener(this);
	/**
	 * Static and shared by all instances, so the last dialog constructed sets it. OpenDialogLayout
	 * reads it for padding.
	 */
	public static float density;
	/**
	 * Gets this FileDialog itself as the result when Cancel is pressed.
	 */
	ResultListener closeListener = null;
	private final DialogInterface.OnClickListener cancelClickListener = new FileDialogCancelListener(this);
	
	public FileDialog(Context context, int titleId, int positiveBtnId, String startPath, boolean writableOnly, int themeId)
	{
		// Density must be set before the OpenDialogLayout is created, because its init sizes
		// padding from it.
		density = context.getResources().getDisplayMetrics().density;
		content = new OpenDialogLayout(context);
		content.setSelected(true);
        content.writableOnly = writableOnly;
        // A start path is used only when it is non-empty and exists on disk; otherwise the browser
        // is not pointed at any directory.
        if (!(TextUtils.isEmpty(startPath)) && (new File(startPath).exists()))
        {
            content.setDirectory(new File(startPath));
        }
		
		dialog = new AlertDialog.Builder(context, themeId)
        	.setCustomTitle(DialogHelper.createHeaderView(context, context.getString(titleId), density))
        	.setView(content)
        	.setPositiveButton(positiveBtnId, okClickListener)
			.setNegativeButton(android.R.string.cancel, cancelClickListener).create();
	}

	/**
	 * Same as the other constructor, but uses a header view the caller supplies instead of
	 * building one from a title.
	 */
	public FileDialog(Context context, View titleHeader, int positiveBtnId, String startPath, boolean writableOnly, int themeId)
	{
		density = context.getResources().getDisplayMetrics().density;
		content = new OpenDialogLayout(context);
		content.setSelected(true);
        content.writableOnly = writableOnly;
        if (!(TextUtils.isEmpty(startPath)) && (new File(startPath).exists()))
        {
            content.setDirectory(new File(startPath));
        }
		
		dialog = new AlertDialog.Builder(context, themeId)
				.setCustomTitle(titleHeader)
        		.setView(content)
        		.setPositiveButton(positiveBtnId, okClickListener)
				.setNegativeButton(android.R.string.cancel, cancelClickListener).create();
	}
	
	public void show()
	{
		dialog.show();
	}
	
	/**
	 * Must be set before OK is pressed for the selection to reach the caller.
	 */
	public void setSelectionListener(FileSelectedListener listener)
	{
		this.selectionListener = listener;
	}
		
}
