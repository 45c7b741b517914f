/*
 * Renders each row of the toolbar customisation list from a 1-based action id. The icon,
 * background and title come from ActivityUtils' matching arrays at index id minus one.
 */
package com.jalbemex.lnl.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.babylog.R;

class ToolbarListAdapter  extends ArrayAdapter<Integer> {
	final ActivityCustomToolbar toolbar;
	ToolbarListAdapter(ActivityCustomToolbar toolbar, Context context, int textViewResourceId){
		super(context, textViewResourceId);
		this.toolbar = toolbar;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = convertView;
        if (view == null) view = toolbar.getLayoutInflater().inflate(R.layout.item_list_checkable, parent, false);
        // Positions at or past the count return the row without filling it.
        if (position < getCount()) {
	        Integer elem = getItem(position);        
	        CheckedTextView title = (CheckedTextView) view.findViewById(R.id.text);
	        TextView note = (TextView) view.findViewById(R.id.txt_note);
	        ImageView dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
	        // negative ids stand for unchecked entries
	        if(elem>0){
	        	dragHandle.setImageResource(ActivityUtils.actionIcons[elem-1]);
	        	dragHandle.setBackgroundResource(ActivityUtils.actionBackgroundsReversed[elem-1]);
		        title.setText(ActivityUtils.actionTitles[elem-1]);
		        note.setText(toolbar.getString(R.string.id_) + elem);
	        }else{
	        	dragHandle.setImageResource(ActivityUtils.actionIcons[-elem-1]);
	        	dragHandle.setBackgroundResource(ActivityUtils.actionBackgroundsReversed[-elem-1]);
	        	title.setText(ActivityUtils.actionTitles[-elem-1]);
	        	note.setText(toolbar.getString(R.string.id_) + -elem);
	        }
        }
        return view;
	}
	
}
