/*
 * Shows menu entries as rows made of an icon and a label, using the selector_crop row layout.
 * getView reuses a recycled row when one is passed in and otherwise inflates a new one, then fills
 * both views from the entry at that position.
 */
package com.jalbemex.lnl.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.babylog.R;

import java.util.ArrayList;

public class CropSelectorAdapter extends ArrayAdapter<MenuItemInfo>{
	/**
	 * This list is kept here as well as passed to the superclass, so getView reads from the same
	 * list the adapter counts.
	 */
	private final ArrayList<MenuItemInfo> items;
    private final LayoutInflater inflater;
    public CropSelectorAdapter(Context context, ArrayList<MenuItemInfo> items) {
        super(context, R.layout.selector_crop, items);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.selector_crop, null);
        }
        MenuItemInfo item = items.get(position);
        if (item != null) {
        	((ImageView)v.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
        	((TextView)v.findViewById(R.id.tv_name)).setText(item.label);
        }else{
        	v = null;
        }
        return v;
    }
}
