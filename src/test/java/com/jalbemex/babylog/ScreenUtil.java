/*
 * Test helpers that walk a view tree depth first and return only what is shown: the visible
 * ListViews, or the texts of the visible TextViews joined in tree order.
 */
package com.jalbemex.babylog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper: reads what a view tree shows. */
public final class ScreenUtil {
    private ScreenUtil() { }

    /** The shown ListViews under root. */
    public static List<ListView> lists(View root) {
        List<ListView> out = new ArrayList<>();
        collect(root, ListView.class, out);
        return out;
    }

    /** The visible, non-empty texts under v, joined with " | ". */
    public static String texts(View v) {
        List<TextView> tv = new ArrayList<>();
        collect(v, TextView.class, tv);
        StringBuilder sb = new StringBuilder();
        for (TextView t : tv) {
            if (t.getText().length() == 0) continue;
            if (sb.length() > 0) sb.append(" | ");
            sb.append(t.getText());
        }
        return sb.toString();
    }

    /**
     * Adds matching views in depth-first pre-order and skips a hidden view together with its whole
     * subtree, so a ViewGroup's own match comes before its children's matches.
     */
    static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (!v.isShown()) return;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }
}
