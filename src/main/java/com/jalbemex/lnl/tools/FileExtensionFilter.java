/*
 * Lets the browser list directories and any name containing the .bcl extension.
 */
package com.jalbemex.lnl.tools;

import java.io.File;
import java.io.FilenameFilter;

class FileExtensionFilter implements FilenameFilter
{
	final FileList list;

	FileExtensionFilter(FileList list) {
		this.list = list;
	}

	@Override
	public boolean accept(File dir, String name)
	{
        //Include .bcl files and all directories
		if (name.contains(FileList.BCL_EXTENSION)) return true;
		else
		{
			// A name without the extension is kept only if it is a directory in dir.
			File path = new File(dir, name);
            return path.isDirectory();
        }
	}
	
}
