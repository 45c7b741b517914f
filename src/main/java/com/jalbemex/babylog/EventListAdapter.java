/*
 * Builds the rows of the stats list: each row shows one Event, with its title, elapsed-time text
 * and clock time taken from the owning StatsListFragment, and its icon set through ActivityUtils.
 */
package com.jalbemex.babylog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.lnl.data.Event;
import com.jalbemex.lnl.tools.ActivityUtils;

class EventListAdapter extends ArrayAdapter<Event> {

	final StatsListFragment owner;

	/**
	 * The fragment is kept so rows can use its text helpers and its activity's inflater, so its
	 * activity must be set before the first row is built.
	 */
	EventListAdapter(StatsListFragment statsListFragment, Context context, int viewId) {
		super(context, viewId);
		owner = statsListFragment;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A recycled row is reused as it is; only a new one is inflated, and it is not attached
		// because the ListView adds it.
		if (rowView == null) {
			LayoutInflater inflater = owner.activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_list, parent, false);
		}
		if (pos < getCount()) {
			Event current = getItem(pos);
			TextView typeLbl = (TextView) rowView.findViewById(R.id.txt_time);
			TextView descLbl = (TextView) rowView.findViewById(R.id.txt_desc);
			TextView noteLbl = (TextView) rowView.findViewById(R.id.txt_note);
			typeLbl.setText(owner.labelFor(current));
			descLbl.setText(owner.describe(current));
			noteLbl.setText(owner.formatTime(current));
			ImageView preview = (ImageView) rowView.findViewById(R.id.img_act);
			ActivityUtils.setEventImage(preview, current);
		}
		return rowView;
	}
}
