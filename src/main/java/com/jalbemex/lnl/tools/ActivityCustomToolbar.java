/*
 * Lets the user reorder and switch on or off the entries of settings.customActions in a drag-sort
 * list, and saves them on pause. A positive value marks a checked action and a negative one an
 * unchecked action, while the absolute value names the action. onCreate loads settings, sets the
 * theme before super.onCreate, fills toolbarAdapter in stored order and checks the positive
 * entries. onPause rebuilds each sign from the list's check state and calls saveCustomActions. The
 * reset, remove and drop listeners share toolbarAdapter and settings through package-visible
 * fields.
 */
package com.jalbemex.lnl.tools;

import android.app.ListActivity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalbemex.babylog.AppSettings;
import com.jalbemex.babylog.R;
import com.mobeta.android.dslv.DragSortListView;

public class ActivityCustomToolbar extends ListActivity
{
    /**
     * Loaded at the start of onCreate, so themeIndex is known before the theme is set.
     */
    final AppSettings settings = new AppSettings();
    /**
     * Package-visible for the toolbar listeners that rebuild or reorder it.
     */
    ArrayAdapter<Integer> toolbarAdapter;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		//Load settings
        settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        
        //Set activity theme
        setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);
        
        // setTheme must run before super.onCreate for the theme to take effect.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_toolbar);
		
        //Add icon to action bar
        ActivityUtils.setActionHeader(this, R.drawable.ic_action_settings, ResourceIdArrays.mainColorIds[settings.themeIndex], R.string.customize_toolbar, true);
        //Add reset button
        ImageView titleHelp = (ImageView)findViewById(R.id.titleHelp);
        titleHelp.setImageResource(R.drawable.ic_undo);
        titleHelp.setOnClickListener(new ToolbarResetClickListener(this));

        //Setup list
        toolbarAdapter = new ToolbarListAdapter(this, this, R.layout.item_list_checkable);
		// Requires the layout's list to be a DragSortListView.
		DragSortListView toList = getDragListView();
        
		//Populate with aval actions
        for (int a = 0; a < settings.customActions.length; a++) {toolbarAdapter.add(settings.customActions[a]);}
        setListAdapter(toolbarAdapter);

        //Check checked actions
        for (int a = 0; a < settings.customActions.length; a++) {toList.setItemChecked(a, settings.customActions[a] > 0);}
        
        //Set listeners
        toList.setRemoveListener(new ToolbarRemoveListener(this));
        // The drop listener gets the activity so it can reorder the shared adapter.
        toList.setDropListener(new ToolbarDragListener(this));
    }

    @Override
    protected void onPause()
    {
        SparseBooleanArray checkedItems = getDragListView().getCheckedItemPositions();
        // Each position's value takes its sign from whether that row is checked.
        for (int i = 0; i < toolbarAdapter.getCount(); i++)
        {
            if (checkedItems.valueAt(i))
            {
            	// For example, action 5 at a checked row is stored as 5; unchecked, it is stored
            	// as -5.
            	settings.customActions[i] = Math.abs(toolbarAdapter.getItem(i));
            }
            else settings.customActions[i] = -Math.abs(toolbarAdapter.getItem(i));
        }
        
        //Save actions order
        settings.saveCustomActions(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
        // customActions is saved before the activity pauses.
        super.onPause();
    }

	/**
	 * Casts the ListActivity's list to the drag-sort type used for drop and remove listeners.
	 */
	public DragSortListView getDragListView()
    {
        return (DragSortListView) super.getListView();
    }

    public ListView getListView()
    {
        return getDragListView();
    }

}
