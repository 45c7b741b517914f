/*
 * Callback that receives the chosen directory path and file name.
 */
package com.jalbemex.lnl.tools;

public interface FileSelectedListener 
{

	/**
	 * Both strings have the label prefix already removed.
	 */
	void onFileSelected(String path, String file);

}
