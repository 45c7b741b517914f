package com.jalbemex.lnl.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalbemex.babylog.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Directory browser that lists subfolders first and then .bcl files, with the entry at index 0
 * leading one level up.
 */
class FileList extends ListView
{

	/**
	 * The filter uses contains, so a name like "a.bcl.bak" also matches.
	 */
	static final CharSequence BCL_EXTENSION = ".bcl";
	private final ArrayList<File> displayItems = new ArrayList<>();
	private final ArrayList<File> dirs = new ArrayList<>();
	private final ArrayList<File> files = new ArrayList<>();
	public boolean writableOnly;

	Context context = null;
	private ArrayAdapter<File> adapter = null;
	//The current path displayed in the browser
	String currentPath = "";
	private PathChangeListener pathListener = null;
	FileSelectedListener selectListener = null;
	private final OnItemClickListener itemClickListener = new FileListItemClickListener(this);
	
	public FileList(Context context)
	{
		super(context);
		init(context);
	}

	public FileList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public FileList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		setOnItemClickListener(itemClickListener);
	}

	private void refreshList()
	{
		displayItems.clear();
		displayItems.addAll(dirs);
		displayItems.addAll(files);

		adapter = new FileItemAdapter(this, context, R.layout.item_browser, displayItems);
		setAdapter(adapter);
	}

	private boolean loadDirectory(File directory)
	{
		boolean success = false;
		//Try to fetch the list of children of this directory
		dirs.clear();
		files.clear();
		// listFiles returns null when the directory cannot be read. The filter already drops files
		// without the extension.
		File[] content = directory.listFiles(new FileExtensionFilter(this));
		if (content != null)
		{
			for (File node : content)
			{
				if (node.isDirectory())
				{
					// With writableOnly set, directories that cannot be written are hidden. Files
					// are never filtered this way.
					if (!writableOnly || node.canWrite())
					{
						dirs.add(node);
					}
				}
				else files.add(node);
			}

			Collections.sort(dirs);
			Collections.sort(files);

			//The first entry leads one level up; the root directory has no parent
			if (directory.getParentFile() == null)
			{
				//The root directory links to itself
				dirs.add(0, directory);
			}
			else
			{
				dirs.add(0, directory.getParentFile());
			}
			success = true;
		}
		// False leaves the previous listing untouched, but dirs and files were already cleared.
		return success;
	}

	public void setFileSelectedListener(FileSelectedListener listener)
	{
		this.selectListener = listener;
	}

	public void setPathChangeListener(PathChangeListener listener)
	{
		this.pathListener = listener;
	}

	public void navigateTo(File dir)
	{
		//Ignore null directories and directories that cannot be listed
		if ((dir != null) && (loadDirectory(dir)))
		{
			//The directory was loaded successfuly
			//Refresh the display items
			currentPath = dir.getAbsolutePath();
			refreshList();

			if (pathListener != null)
			{
				pathListener.onPathChanged(dir.getAbsolutePath());
			}
		}
	}

}
