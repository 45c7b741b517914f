/*
 * Callback for when the browser moves to another directory.
 */
package com.jalbemex.lnl.tools;

public interface PathChangeListener 
{

	/**
	 * FileList passes the directory's absolute path.
	 */
	void onPathChanged(String path);

}
