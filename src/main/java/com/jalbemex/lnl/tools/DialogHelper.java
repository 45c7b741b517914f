/*
 * Builds and shows the app's themed alert dialogs. Each has a header view sized and colored like
 * the theme's action bar, above a scrolling body that holds either an HTML string resource with
 * clickable links or plain text. The about, message, text, what's-new and cookie-policy methods
 * each measure the screen density, create a header and body, and pass them to showDialog, which
 * adds one close button. The help dialog inflates its own layout, the input dialog wraps a
 * caller's EditText with OK and cancel buttons, and the confirm dialog is returned unshown.
 */
package com.jalbemex.lnl.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalbemex.babylog.R;

public class DialogHelper {
    public static View createHeaderView(Context context, String title, float density) {
        // Determine the action bar height
        // TypedValue provides a way to dynamically store values of different data types.
        TypedValue tv = new TypedValue();
        // If the theme has no action bar size, the height stays 0.
        int actionBarHeight = 0;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // The method complexToDimensionPixelSize(int data, DisplayMetrics metrics)
            // converts a complex data value holding a dimension to its final value as an
            // integer pixel offset.
            actionBarHeight =  TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }

        // Get the color for the action bar
        int actionBarColor = 0;
        // The same TypedValue is reused for the color lookup. If the color does not resolve, it
        // stays 0, which is fully transparent.
        if (context.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true)) {
            actionBarColor = tv.data;
        }

        TextView textView = new TextView(context);
        textView.setHeight(actionBarHeight);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Side padding is 16 density-independent pixels; at a density of 2.0 that is 32 px.
        textView.setPadding( (int)(16*density), 0, (int)(16*density), 0);

        // The one-argument setTextAppearance exists only from API 23 (M), so older releases use
        // the context form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            textView.setTextAppearance(context, android.R.style.TextAppearance_Large);
        } else {
            textView.setTextAppearance(android.R.style.TextAppearance_Large);
        }

        textView.setBackgroundColor(actionBarColor);
        return textView;
    }

    private static ScrollView createHtmlMessageView(Context context, int msgStringRes, float density) {
        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);

        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        int pad = (int)(16*density);
        textView.setPadding(pad,pad,pad,pad);
        scrollView.addView(textView);
        scrollView.setBackgroundResource(R.drawable.background);

        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        // The string resource is parsed as HTML, so its tags format the text. LinkMovementMethod
        // then makes the resulting links clickable.
        String htmlText = context.getText(msgStringRes).toString();
        spanTxt.append(Html.fromHtml(htmlText));

        textView.setText(spanTxt);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return scrollView;
    }

    public static void showHelpDialog(Activity activity, int theme) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout is inflated without a parent because the dialog builder attaches it.
        View custom = inflater.inflate(R.layout.dialog_help, null);
        ActivityUtils.setActionHeaderView(custom, R.drawable.ic_action_help, R.string.baby_help, false);
        ActivityUtils.setSocialLinks(custom, activity);

        TextView textView = (TextView)custom.findViewById(R.id.text);

        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        String htmlText = activity.getText(R.string.help).toString();
        spanTxt.append(Html.fromHtml(htmlText));

        // SpanHelper adjusts the parsed spans before the text is set, so its changes appear in the
        // dialog.
        SpanHelper.formatHelp(activity, spanTxt);

        textView.setText(spanTxt);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Here theme is an index into screenThemeIds, while the other methods take a style
        // resource id directly.
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(activity, ResourceIdArrays.screenThemeIds[theme]);
        builder.setView(custom).setNegativeButton(R.string.close,null).create().show();
    }

    public static void showAboutDialog(Context context, int theme) {
        float density = context.getResources().getDisplayMetrics().density;
        View header = createHeaderView(context,context.getString(R.string.about_thanks) + " (" + ActivityUtils.getVersionName(context.getPackageManager(), context.getPackageName()) + ")", density);
        View body = createHtmlMessageView(context, R.string.thanks, density);
        showDialog(context, header, body, theme, null);
    }

    public static void showMessageDialog(Context context, int theme, int messageId) {
        float density = context.getResources().getDisplayMetrics().density;
        View header = createHeaderView(context, context.getString(R.string.alert), density);
        View body = createHtmlMessageView(context, messageId, density);
        showDialog(context, header, body, theme, null);
    }

    public static void showMessageDialogWithListener(Context context, int theme, int messageId, DialogInterface.OnClickListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        View header = createHeaderView(context, context.getString(R.string.alert), density);
        View body = createHtmlMessageView(context, messageId, density);
        showDialog(context, header, body, theme, listener);
    }

    public static void showTextDialog(Context context, int theme, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        View header = createHeaderView(context, context.getString(R.string.alert), density);
        View body = createScrollableText(context, text, density);
        showDialog(context, header, body, theme, null);
    }

    public static void showInputDialog(Context context, int theme, String title, String text,
                                       DialogInterface.OnClickListener listener, EditText editText) {
        float density = context.getResources().getDisplayMetrics().density;
        View header = createHeaderView(context, title, density);
        // The caller keeps the EditText, so its OK listener can read what was typed.
        editText.setText(text);

        LinearLayout view = new LinearLayout(context);
        int pad = (int)(8 * density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundResource(R.drawable.background);
        // The field accepts free multi-line text without suggestions and shows five lines.
        editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setLines(5);
        editText.setSingleLine(false);
        editText.setBackgroundResource(R.drawable.back_edit);
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addView(editText);

        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(context, theme);
        // Only OK runs the listener; Cancel just closes the dialog.
        builder.setCustomTitle(header).setPositiveButton(R.string.ok, listener).setView(view).setNegativeButton(R.string.cancel,null).create().show();
    }

    private static void showDialog(Context context, View header, View body, int theme, DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(context, theme);
        // The listener, if given, runs when the close button is pressed; with null, the button
        // only closes the dialog.
        builder.setCustomTitle(header).setView(body).setNegativeButton(R.string.close, listener).create().show();
    }

    /**
     * The dialog is built but not shown, so the caller must call show. Its header is the messageId
     * text, and only Yes runs the listener.
     */
    public static Dialog createConfirmDialog(Context context, int messageId, int theme, DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(context, theme);

        float density = context.getResources().getDisplayMetrics().density;
        View header = createHeaderView(context, context.getString(messageId), density);

        builder.setCustomTitle(header).setMessage(R.string.are_you_sure)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, null);
        return builder.create();
    }

    /**
     * Unlike createHtmlMessageView, the string is set as typed with no HTML parsing.
     */
    private static ScrollView createScrollableText(Context context, String str, float density) {
        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);

        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        int pad = (int)(16*density);
        textView.setPadding(pad,pad,pad,pad);
        scrollView.addView(textView);
        scrollView.setBackgroundResource(R.drawable.background);

        textView.setText(str);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return scrollView;
    }

    public static void showWhatsNewDialog(Context context, int theme) {
        float density = context.getResources().getDisplayMetrics().density;
        // The app's version name is shown in parentheses after the title.
        View header = createHeaderView(context,context.getString(R.string.title_whatisnew) + " (" + ActivityUtils.getVersionName(context.getPackageManager(), context.getPackageName()) + ")", density);
        View body = createHtmlMessageView(context, R.string.whatisnew, density);
        showDialog(context, header, body, theme, null);
    }

    public static void showCookiePolicyDialog(Context context, int theme) {
        float density = context.getResources().getDisplayMetrics().density;
        View header = createHeaderView(context,context.getString(R.string.title_cook_pol), density);
        View body = createHtmlMessageView(context, R.string.cook_pol, density);
        showDialog(context, header, body, theme, null);
    }
}
