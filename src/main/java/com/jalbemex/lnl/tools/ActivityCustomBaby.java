/*
 * Lets the user reorder and switch on or off the entries of settings.babyOrder in a drag-sort
 * list, and saves the result when the screen pauses. Each entry's sign holds its check state: a
 * positive value means checked, a negative one unchecked, and the absolute value names the item.
 * onCreate loads settings, applies the theme, fills babyAdapter in stored order and checks the
 * rows with positive values. onPause writes the signs back from the list's check state and saves.
 * The reset, remove and drop listeners reach babyAdapter and settings through package-visible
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

public class ActivityCustomBaby extends ListActivity
{
    /**
     * Settings are loaded before super.onCreate so the theme can be picked from themeIndex before
     * any view exists.
     */
    final AppSettings settings = new AppSettings();
    /**
     * Package-visible so BabyResetClickListener can clear and refill it.
     */
    ArrayAdapter<Integer> babyAdapter;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		//Load settings
        settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        
        //Set activity theme
        setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);
        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_baby);
		
		//Reload settings
        settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		
        //Add icon to action bar
        ActivityUtils.setActionHeader(this, R.drawable.ic_action_settings, ResourceIdArrays.mainColorIds[settings.themeIndex], R.string.customize_baby_list, true);
		//Add reset button
        ImageView titleHelp = (ImageView)findViewById(R.id.titleHelp);
        titleHelp.setImageResource(R.drawable.ic_undo);
        titleHelp.setOnClickListener(new BabyResetClickListener(this));

        //Setup list
        babyAdapter = new CustomBabyAdapter(this, this, R.layout.item_list_checkable);
		// The cast in getDragListView needs the layout's list to be a DragSortListView, or it
		// throws ClassCastException.
		DragSortListView toList = getDragListView();
        
		//Populate with aval babies
        for (int a = 0; a < settings.babyOrder.length; a++) {babyAdapter.add(settings.babyOrder[a]);}
        // The adapter must be attached before rows are checked below, so that the check positions
        // line up with the items just added.
        setListAdapter(babyAdapter);

        //Check checked babies
        for (int a = 0; a < settings.babyOrder.length; a++) {toList.setItemChecked(a, settings.babyOrder[a] > 0);}
        
        //Set listeners
        toList.setRemoveListener(new BabyRemoveListener(this));
        // Remove and drop events go to listeners that share this activity's adapter and settings.
        toList.setDropListener(new BabyDragListener(this));
    }

    @Override
    protected void onPause()
    {
        // Check state is read from the list, not the adapter, because the adapter only holds the
        // item values.
        SparseBooleanArray checkedItems = getDragListView().getCheckedItemPositions();
        // The sign is rebuilt for each position from its check state, so a checked item 3 at
        // position 0 stores 3 and an unchecked one stores -3.
        for (int i = 0; i < babyAdapter.getCount(); i++)
        {
            if (checkedItems.valueAt(i))
            {
            	// Math.abs strips any stored sign first, since the adapter may hold negative
            	// values loaded from settings.
            	settings.babyOrder[i] = Math.abs(babyAdapter.getItem(i));
            }
            else settings.babyOrder[i] = -Math.abs(babyAdapter.getItem(i));
        }
        
        //Save babies order
        settings.saveCustomBabies(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
        // Settings are saved before super.onPause.
        super.onPause();
    }

	/**
	 * Casts the list view the ListActivity found in the layout to the drag-sort type.
	 */
	public DragSortListView getDragListView()
    {
        return (DragSortListView) super.getListView();
    }

    /**
     * Overridden so any caller of getListView gets the same drag-sort list.
     */
    public ListView getListView()
    {
        return getDragListView();
    }

}
