/*
 * Loads localized label and unit strings from resources into public static fields, so any code can
 * read them without a Context. Building a StringLabels instance is what fills the fields; the
 * instance itself holds no data. Every construction reloads all of them, so the values follow the
 * most recent Context passed in.
 */
package com.jalbemex.lnl.tools;

import android.content.Context;

import com.jalbemex.babylog.R;

public class StringLabels {

	/**
	 * These stay null until the first StringLabels is constructed; code that reads them must run
	 * after that.
	 */
	public static String 
		diaperLabel, bottleStartLabel, bottleEndLabel, sleepStartLabel, sleepEndLabel,
		medLabel, bathLabel, breastLabel, pumpLabel, rightLabel, lastUsedLabel, leftLabel, bothUsedLabel,
		solidFoodLabel,cmUnit, inchesUnit, kgUnit, poundsUnit, measurementsLabel, lengthLabel, weightLabel, headCircLabel, momMilkLabel, 
		formulaMilkLabel, mlUnit, ozUsUnit, ozUkUnit, totalGeneralLabel, totalMilkLabel, peeLabel, poopTracesText,
		poopOkText, poopLoadsText;

	/**
	 * The hour and minute abbreviations are loaded by the same loadStrings call as the labels
	 * above.
	 */
	public static String hourAbbrev,minuteAbbrev;
	
	public StringLabels(Context context) {
		loadStrings(context);
	}
	
	private void loadStrings(Context context){
		totalGeneralLabel = context.getString( R.string.tot_gen);
	    totalMilkLabel = context.getString( R.string.tot_milk);
		
		    hourAbbrev = context.getString( R.string.h);
		    minuteAbbrev = context.getString( R.string.min);
		
			diaperLabel = context.getString( R.string.f_diaper);
			bottleStartLabel = context.getString( R.string.f_bottle_b);
			bottleEndLabel = context.getString( R.string.f_bottle_e);
			sleepStartLabel = context.getString( R.string.f_sleep_b);
			sleepEndLabel = context.getString( R.string.f_sleep_e);
			medLabel = context.getString( R.string.f_med);
			solidFoodLabel = context.getString( R.string.solid_food);
			measurementsLabel = context.getString( R.string.measurements);
			bathLabel = context.getString( R.string.f_bath);
						
			breastLabel = context.getString( R.string.f_breast);
			pumpLabel = context.getString( R.string.b_pump);
			

		
			momMilkLabel = context.getString( R.string.mom_milk);
			formulaMilkLabel = context.getString( R.string.formula_milk);
			mlUnit = context.getString( R.string.ml);
			ozUsUnit = context.getString( R.string.oz_us);
			ozUkUnit = context.getString( R.string.oz_uk);			

					peeLabel = context.getString( R.string.dieper_pee);
					// These three are lowercased with the default locale, because they are placed
					// inside larger sentences.
					poopTracesText = context.getString( R.string.poop_traces).toLowerCase();
					poopOkText = context.getString( R.string.poop_was_ok).toLowerCase();
					poopLoadsText = context.getString( R.string.loads_of_poop).toLowerCase();

						leftLabel = context.getString(R.string.left_);
						lastUsedLabel =  context.getString(R.string._last_used);
						rightLabel = context.getString(R.string.right_);
						bothUsedLabel = context.getString(R.string._both_used);

							cmUnit  = context.getString(R.string.cm);
							inchesUnit  = context.getString(R.string.inches);
							kgUnit  = context.getString(R.string.kg);
							poundsUnit  = context.getString(R.string.pounds);
							lengthLabel  = context.getString(R.string.length);
						   	weightLabel  = context.getString(R.string.weight);
							headCircLabel  = context.getString(R.string.head_circ);  
	}

}
