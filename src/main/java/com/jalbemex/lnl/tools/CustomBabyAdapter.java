/*
 * Renders each row of the reorderable baby list from an integer baby id. A row shows the baby's
 * name, the id and the baby's icon in the drag handle.
 */
package com.jalbemex.lnl.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.BabyRecord;

class CustomBabyAdapter extends ArrayAdapter<Integer> {
	final ActivityCustomBaby activity;
	CustomBabyAdapter(ActivityCustomBaby activity, Context context, int textViewResourceId){
		super(context, textViewResourceId);
		this.activity = activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
        if (view == null) view = activity.getLayoutInflater().inflate(R.layout.item_list_checkable, parent, false);
        // Positions at or past the item count return the inflated or recycled row without filling
        // it.
        if (position < getCount()) {
	        Integer elem = getItem(position);        
	        CheckedTextView title = (CheckedTextView) view.findViewById(R.id.text);
	        TextView note = (TextView) view.findViewById(R.id.txt_note);
	        ImageView dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
	        dragHandle.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        // The sign of the stored id is dropped before the lookup, so -2 and 2 both show baby
	        // 2.
	        int abs = Math.abs(elem);
	        BabyRecord baby = activity.settings.getBabyRecord(abs);
			// A baby with no name gets a numbered title from the baby_d format string; for
			// example, id 3 fills that format with 3.
			if(TextUtils.isEmpty(baby.name)){
				title.setText(String.format(activity.getString(R.string.baby_d), abs));
			}else{
				title.setText(baby.name);
			}
	        note.setText(activity.getString(R.string.id_) + abs);
	        title.setTextColor(Color.WHITE);
	        // Shows the saved icon file when one exists, or a circled default avatar otherwise.
	        BitmapUtils.setBabyIcon(activity, dragHandle, baby);
        }
        return view;
	}
}
