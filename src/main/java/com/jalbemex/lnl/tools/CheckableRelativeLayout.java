/*
 * A RelativeLayout that reports and changes its checked state through its second child, so a list
 * in choice mode can check the whole row.
 */
package com.jalbemex.lnl.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable
{
    /**
     * Set only in onFinishInflate; until then the Checkable methods have no child to pass calls
     * to.
     */
    private Checkable checkedChild;

    public CheckableRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public boolean isChecked()
    {
        return checkedChild.isChecked();
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The child at index 1 must implement Checkable, or this cast throws.
        checkedChild = (Checkable) getChildAt(1);
    }

    public void setChecked(boolean checked)
    {
    	checkedChild.setChecked(checked);
    }

    public void toggle()
    {
    	checkedChild.toggle();
    }
}
