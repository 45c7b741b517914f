/*
 * Generic callback that receives a result object.
 */
package com.jalbemex.lnl.tools;

public interface ResultListener 
{

	void onResult(Object result);

}
