/*
 * A check box listener that switches the visibility of a fixed group of four text views together,
 * with unchecked as the shown state.
 */
package com.jalbemex.lnl.tools;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

// Hides all 4 given TextViews while checked and shows them again when unchecked
final class ToggleVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final TextView primaryView;
    final TextView secondaryView;
    final TextView tertiaryView;
    final TextView alternateView;

    ToggleVisibilityListener(TextView primaryView, TextView secondaryView,
                             TextView tertiaryView, TextView alternateView) {
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
        this.alternateView = alternateView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // GONE rather than INVISIBLE, so the hidden views also give up their space in the layout.
        primaryView.setVisibility(checked ? View.GONE : View.VISIBLE);
        secondaryView.setVisibility(checked ? View.GONE : View.VISIBLE);
        tertiaryView.setVisibility(checked ? View.GONE : View.VISIBLE);
        alternateView.setVisibility(checked ? View.GONE : View.VISIBLE);
    }
}
