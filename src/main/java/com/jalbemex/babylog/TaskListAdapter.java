/*
 * Renders each Event of the day list into an item_list row, using the fragment's activity for time
 * formatting, titles, details, notes and settings. An event with id -1 is the placeholder that
 * refreshList adds for an empty day, and its row shows only the no-event text. Every row inside
 * the adapter's range keeps its event as the view tag.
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

class TaskListAdapter extends ArrayAdapter<Event> {
    final DayDetailFragment fragment;

    TaskListAdapter(DayDetailFragment fragment, Context context, int resource) {
        super(context, resource);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A new row is inflated only when no view is offered for reuse. A reused view keeps its
        // earlier text and visibility, so both branches below reset the description and note
        // visibility.
        if (rowView == null) {
            LayoutInflater inflater = fragment.activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.item_list, parent, false);
        }

        // A position past the end gets the row back unchanged and without a tag.
        if (position < getCount()) {
            Event event = getItem(position);

            // Look up the view references
            TextView viewTime = (TextView) rowView.findViewById(R.id.txt_time);
            TextView viewName = (TextView) rowView.findViewById(R.id.txt_name);
            TextView viewDesc = (TextView) rowView.findViewById(R.id.txt_desc);
            TextView viewNote = (TextView) rowView.findViewById(R.id.txt_note);
            ImageView viewImage = (ImageView) rowView.findViewById(R.id.img_act);

            // Catch all for day with no events
            if (event.id == -1) {
                // A recycled row is cleared of its earlier time, name, image and note.
                viewTime.setText("");
                viewName.setText("");
                viewImage.setImageDrawable(null);
                // Resource id 0 removes any background left on a recycled image view.
                viewImage.setBackgroundResource(0);
                viewDesc.setVisibility(View.VISIBLE);
                viewDesc.setText(R.string.no_event);
                viewNote.setVisibility(View.GONE);
            } else {
                ActivityUtils.setEventImage(viewImage, event);

                // Move data in to views
                viewTime.setText(fragment.activity.formatTime(event));
                viewName.setText(fragment.activity.getEventTitle(event));

                // Check for extra details
                String data = fragment.activity.getEventDetail(event).trim();
                if (data.length() > 0) {
                    viewDesc.setVisibility(View.VISIBLE);
                    viewDesc.setText(data);
                } else {
                    viewDesc.setVisibility(View.GONE);
                }

                // Fit in to ellipsis or word wrap depending on setting
                if (fragment.activity.settings.detailMinimal) {
                    viewDesc.setMaxLines(1);
                } else {
                    viewDesc.setMaxLines(3);
                }

                // Conditionally show extra note
                data = fragment.activity.getNoteText(event);
                if (data.length() > 0) {
                    viewNote.setVisibility(View.VISIBLE);
                    viewNote.setText(data);
                } else {
                    viewNote.setVisibility(View.GONE);
                }

                // Don't show notes in concise mode
                if (fragment.activity.settings.detailMinimal) {
                    viewNote.setVisibility(View.GONE);
                }
            }

            // Store the event object with the view
            rowView.setTag(event);
        }
        return rowView;
    }
}
