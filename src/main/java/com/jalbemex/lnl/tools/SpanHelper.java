/*
 * Walks each pattern-to-drawable pair of ActivityUtils.placeholderIcons and marks every regex
 * match in place with an ImageSpan.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Help text formatting: each "[[name]]" placeholder of ActivityUtils.placeholderIcons is shown as
 * the icon it stands for.
 */
public class SpanHelper {
    public static void formatHelp(Activity activity, SpannableStringBuilder text) {
        for (Map.Entry<Pattern, Integer> entry : ActivityUtils.placeholderIcons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(text);
            while (matcher.find()) {
                // setSpan leaves the characters as they are, so later match offsets stay valid;
                // the exclusive flags keep text typed at either edge out of the icon.
                text.setSpan(new ImageSpan(activity, entry.getValue()), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
