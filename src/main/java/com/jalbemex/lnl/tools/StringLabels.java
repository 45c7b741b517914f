package com.jalbemex.lnl.tools;

import android.content.Context;

import com.jalbemex.babylog.R;

/**
 * Static label cache filled from string resources. Every field stays null until an instance has
 * been built once, and later instances overwrite all values with the strings of the current
 * context's locale.
 */
public class StringLabels {

	/**
	 * Shared mutable statics, so a new instance built after a locale change updates the labels
	 * seen by every reader.
	 */
	public static String 
		f_diaper, f_bottle_b, f_bottle_e, f_sleep_b, f_sleep_e,
		f_med, f_bath, f_breast, b_pump, right_, _last_used, left_, _both_used,
		solid_food,cm, inches, kg, pounds, measurements, length, weight, head_circ, mom_milk, 
		formula_milk, ml, oz_us, oz_uk, tot_gen, tot_milk, dieper_pee, poop_traces,
		poop_was_ok, loads_of_poop;

	public static String h,min;
	
	public StringLabels(Context context) {
		loadStrings(context);
	}
	
	private void loadStrings(Context context){
		tot_gen = context.getString( R.string.tot_gen);
	    tot_milk = context.getString( R.string.tot_milk);
		
		    h = context.getString( R.string.h);
		    min = context.getString( R.string.min);
		
			f_diaper = context.getString( R.string.f_diaper);
			f_bottle_b = context.getString( R.string.f_bottle_b);
			f_bottle_e = context.getString( R.string.f_bottle_e);
			f_sleep_b = context.getString( R.string.f_sleep_b);
			f_sleep_e = context.getString( R.string.f_sleep_e);
			f_med = context.getString( R.string.f_med);
			solid_food = context.getString( R.string.solid_food);
			measurements = context.getString( R.string.measurements);
			f_bath = context.getString( R.string.f_bath);
						
			f_breast = context.getString( R.string.f_breast);
			b_pump = context.getString( R.string.b_pump);
			

		
			mom_milk = context.getString( R.string.mom_milk);
			formula_milk = context.getString( R.string.formula_milk);
			ml = context.getString( R.string.ml);
			oz_us = context.getString( R.string.oz_us);
			oz_uk = context.getString( R.string.oz_uk);			

					dieper_pee = context.getString( R.string.dieper_pee);
					// These three labels are lower-cased with the default locale, so they can be
					// joined into running text, while the other labels keep their resource casing.
					poop_traces = context.getString( R.string.poop_traces).toLowerCase();
					poop_was_ok = context.getString( R.string.poop_was_ok).toLowerCase();
					loads_of_poop = context.getString( R.string.loads_of_poop).toLowerCase();

						// The left and right labels are paired with the last-used and both-used
						// suffixes, so each side is held apart from its suffix.
						left_ = context.getString(R.string.left_);
						_last_used =  context.getString(R.string._last_used);
						right_ = context.getString(R.string.right_);
						_both_used = context.getString(R.string._both_used);

							cm  = context.getString(R.string.cm);
							inches  = context.getString(R.string.inches);
							kg  = context.getString(R.string.kg);
							pounds  = context.getString(R.string.pounds);
							length  = context.getString(R.string.length);
						   	weight  = context.getString(R.string.weight);
							head_circ  = context.getString(R.string.head_circ);  
	}

}
