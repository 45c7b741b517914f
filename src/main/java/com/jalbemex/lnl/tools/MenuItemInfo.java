/*
 * A plain holder for one menu entry's label, icon and intent.
 */
package com.jalbemex.lnl.tools;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class MenuItemInfo {
    public CharSequence label;
    public Drawable icon;
    public Intent intent;
}
