package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbemex.babylog.AppSettings;
import com.jalbemex.babylog.R;

/**
 * Numeric entry dialog with plus/minus buttons that repeat while held. The value is clamped to
 * 0..maxValue.
 */
public class NumberEditDialog 
{

    final Handler handler = new Handler();
    boolean increasing = false;
    boolean decreasing = false;
    
    private final AlertDialog.Builder dialogBuilder;

    //The maximum value than can be set
    private final float maxValue;
	//The type of data in the fields
	final int valueType;
	final EditText input;

	public NumberEditDialog(String title,Activity context,String defString,ValueCallback callback,float maxVal,int vType, AppSettings settings)
    {
		//The maximum value than can be set
		maxValue = maxVal;
		//Set the type of data
		valueType = vType;
		//Inflate the layout
        LayoutInflater factory = context.getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_edit_no, null);
		//The number input
        input = (EditText)view.findViewById(R.id.new_max);
		//Get the setdefault button
        Button setDefault = (Button)view.findViewById(R.id.def_value);
        //The textview showing the current value
        TextView valueText = (TextView)view.findViewById(R.id.new_max);
        //Set the value passed in the inputs
		input.setText(defString);
		//Set default to default on click
        setDefault.setOnClickListener(new DefaultValueClickListener(this, valueText, defString));
        
		//Setup plus & minus button listeners.
        View locView;
        //Minus button
        locView = view.findViewById(R.id.minus);
        locView.setOnClickListener(new MinusClickListener(this));
        locView.setOnLongClickListener(new MinusLongClickListener(this));
        locView.setOnTouchListener(new MinusTouchListener(this));
        
		//Plus button
		locView = view.findViewById(R.id.plus);
        locView.setOnClickListener(new PlusClickListener(this));
        locView.setOnLongClickListener(new PlusLongClickListener(this));
        locView.setOnTouchListener(new PlusTouchListener(this));

        // The theme comes from themeIndex, matching the activity theme.
        dialogBuilder = new AlertDialog.Builder(context,ResourceIdArrays.themeStyleIds[settings.themeIndex])
                .setCustomTitle(DialogHelper.createHeaderView(context, title, context.getResources().getDisplayMetrics().density))
                .setPositiveButton(R.string.set, new NumberSetClickListener(this, callback, valueText))
                .setNegativeButton(android.R.string.cancel, null).setView(view);
    }

    /**
     * Unparsable text counts as 0. Steps depend on the type: 1 for type 0, 0.01 for type 3, 0.1
     * otherwise. The result is floored at 0.
     */
    final void decrement(EditText input) 
	{
		String val = input.getText().toString();
		float num = 0.0f;
		if (!TextUtils.isEmpty(val))
		{
			try {num = ActivityUtils.parseFloatLocale(val);} catch (NumberFormatException ignored) {}
		}
		
		//Decrement the value
		if(valueType == 0) num--;
		else if(valueType == 3) num -= 0.01;
		else num -= 0.1;

		// For example, 0.05 with step 0.1 gives -0.05, which is clamped to 0.
		if (num < 0) num = 0;
		//Set the new value
		input.setText(ActivityUtils.formatNumber(num, valueType));
	}

	/**
	 * Same step rules as decrement, but the result is capped at maxValue instead of floored.
	 */
	final void increment(EditText input)
	{
		String val = input.getText().toString();
		float num = 0.0f;
		if (!TextUtils.isEmpty(val))
		{
			try {num = ActivityUtils.parseFloatLocale(val);} catch (NumberFormatException ignored) {}
		}

		//Increment the value
		if(valueType == 0) num++;
		else if(valueType == 3) num += 0.01d;
		else num += 0.1d;
	
		//Cap the max
		if (num > maxValue) num = maxValue;
		//Set the new value
		input.setText(ActivityUtils.formatNumber(num, valueType));
	}

	public void show()
	{
		dialogBuilder.show();
	}

}
