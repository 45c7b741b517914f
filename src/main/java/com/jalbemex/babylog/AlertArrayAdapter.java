package com.jalbemex.babylog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.lnl.data.Alert;
import com.jalbemex.lnl.tools.ActivityUtils;

/**
 * Lists alerts; an id of -1 is the placeholder row shown when there are no alerts.
 */
class AlertArrayAdapter extends ArrayAdapter<Alert> {
    final ActivityAlert owner;

    AlertArrayAdapter(ActivityAlert activityAlert, Context context, int resource) {
        super(context, resource);
        owner = activityAlert;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.getLayoutInflater().inflate(R.layout.item_list_alert, parent, false);
        }
        // Positions past the end leave the recycled view as it was.
        if (position < getCount()) {
            Alert alert = getItem(position);
            TextView desc = (TextView) convertView.findViewById(R.id.txt_desc);
            CompoundButton on = (CompoundButton) convertView.findViewById(R.id.tb_onOff);

            // The placeholder hides the toggle; a real alert shows it again on a recycled view.
            if (alert.id == -1l) {
                desc.setText(R.string.no_alert);
                on.setVisibility(View.GONE);
            } else {
                on.setVisibility(View.VISIBLE);
                // A recycled view still holds the listener and id of its earlier alert; dropped
                // before the state is set, so binding it changes and saves no alert.
                on.setOnCheckedChangeListener(null);
                on.setChecked(alert.enabled);
                // The tag carries the id that the check listener uses to find the alert.
                on.setTag(alert.id);
                on.setOnCheckedChangeListener(owner.checkListener);

                ImageView iconView = (ImageView) convertView.findViewById(R.id.img_act);
                // action indexes the icon and background arrays; it must be in their range.
                iconView.setImageResource(ActivityUtils.actionIcons[alert.action]);
                iconView.setBackgroundResource(ActivityUtils.actionBackgroundsReversed[alert.action]);

                TextView timeView = (TextView) convertView.findViewById(R.id.txt_time);
                // Time text followed by notification or alert in brackets.
                timeView.setText(alert.name + " (" + owner.getString(alert.notification ? R.string.notif_ : R.string.alert_) + ")");

                String description = owner.describeAlert(alert);
                desc.setText(description);
            }
        }

        return convertView;
    }
}
