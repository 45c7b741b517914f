/*
 * Receives the number set in a NumberEditDialog.
 */
package com.jalbemex.lnl.tools;

public interface ValueCallback 
{

	/**
	 * value is -1 when the text could not be parsed; valueType is the dialog's own type code.
	 */
	void onValueSet(Float value, int valueType);

}
