package com.jalbemex.lnl.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbemex.babylog.R;

import java.io.File;

/**
 * Vertical layout holding a path line, a file line and the FileList, which is the content of
 * FileDialog.
 */
class OpenDialogLayout extends LinearLayout
{
	private File currentDir;
	TextView pathView = null;
	TextView fileView = null;
	private final PathChangeListener pathListener = new OpenDialogPathListener(this);
	private final FileSelectedListener selectListener = new OpenDialogFileListener(this);
	private FileList fileList = null;

	//Whether to list only writable directories
	boolean writableOnly;

	public OpenDialogLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public OpenDialogLayout(Context context)
	{
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		// The spacing is in dp. For example, 8 at density 2.0 gives 16 px. FileDialog.density must
		// be set before this runs.
		final int spacing = 8;

		//Add spacing around the dialog
		int padding = (int)(spacing * FileDialog.density);
		setPadding(padding, padding, padding, padding);

		//Create the visual layout
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.background);

		//The layout parameters for the layout
		fillParent(this);

		//Create the texts showing the current directory and file
		pathView = new TextView(context);
		styleText(pathView);
		fileView = new TextView(context);
		styleText(fileView);

		//Set the initial text of the file view
		fileView.setText(getResources().getString(R.string.file) + " ");

		//Create the list of files in the directory
		fileList = new FileList(context);
		//Make the list stretch and fill the entire view
		fillParent(fileList);
		//Add a divider margin around the list items
		fileList.setDividerHeight(padding);
		// The divider height sets the gap between items, and setting the divider to null hides the
		// line itself.
		fileList.setPadding(0, padding, 0, 0);
		fileList.setDivider(null);
		fileList.setFocusable(true);
		fileList.setSelected(true);

		//Set the listeners for the list
		fileList.setPathChangeListener(pathListener);
		fileList.setFileSelectedListener(selectListener);

		//Add the views to the layout
		this.addView(pathView);
		this.addView(fileView);
		this.addView(fileList);

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	//The text view holds the text showing the current path/selected file
	private void styleText(View view)
	{
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);

		int padding = (int)(4 * FileDialog.density);
        TextView tw = (TextView)view;
		tw.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
		tw.setLines(1); //Limit text to one line only
		tw.setPadding(padding, padding, padding, padding);
		tw.setBackgroundResource(R.drawable.back_edit);
		tw.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		tw.setTextColor(0xFFFFFFFF);
	}

	private void fillParent(View view)
	{
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
	}

	public String getPathText()
	{
		String prefix = getResources().getString(R.string.path);
		return pathView.getText().toString().substring(prefix.length() + 1);
	}

	public void setDirectory(File directory)
	{
		this.currentDir = directory;
		//Start in the root directory if a directory wasn't given
		if (currentDir == null) {this.currentDir = Environment.getRootDirectory();}

		pathView.setText(getResources().getString(R.string.path) + " " + currentDir.getAbsolutePath());
		//Set the filter for the file list
		fileList.writableOnly = writableOnly;
		//Start viewing the current directory
		fileList.navigateTo(currentDir);
	}

	public String getFileText()
	{
		String prefix = getResources().getString(R.string.file);
		return fileView.getText().toString().substring(prefix.length() + 1);
	}
	
}
