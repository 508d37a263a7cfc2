/*
 * Static helpers shared by the chat screens. The typefaces are built once when the class loads and
 * are returned as the same instances on every call. The screen-size getters read the display
 * metrics of the application context, so callers pass no Context. getSearchSpannable returns new
 * text that carries highlight spans and leaves its inputs unchanged.
 */
package com.lanrilor.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanrilor.chat.ChatApplication;
import com.lanrilor.chat.R;

/**
 * UI helpers: typefaces, keyboard, screen sizes, alerts and search highlighting.
 */
public class UIUtil {

    /**
     * Each typeface is created once and reused by its getter below.
     */
    private static final Typeface BOLD = Typeface.create("sans-serif", Typeface.BOLD);
    private static final Typeface MEDIUM = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final Typeface REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);
    private static final Typeface LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);

    public static Typeface getBoldTypeface() {
        return BOLD;
    }

    public static Typeface getMediumTypeface() {
        return MEDIUM;
    }

    public static Typeface getRegularTypeface() {
        return REGULAR;
    }

    public static Typeface getLightTypeface() {
        return LIGHT;
    }

    public static void alert(Context context, int messageId) {
        // Resolves the string resource and passes the result to the String overload.
        alert(context, context.getString(messageId));
    }

    public static void alert(Context context, String message) {
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public static void displayNetworkDisconnected(Context context) {
        Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_LONG).show();
    }

    /**
     * The only way out is the button, which clears the app data and finishes the activity.
     */
    public static void displayEnrollmentCheckFailure(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.enroll_agent_or_workspace).setCancelable(false)
                .setPositiveButton(R.string.ok, new LogoutOnClickListener(activity)).show();
    }

    public static void hideKeyBoard(Activity activity) {
        // A null activity or no focused view makes this do nothing. Hiding the keyboard needs the
        // focused view's window token.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void focusKeyBoard(Context context, View view) {
        // Focus is requested before showSoftInput, because the keyboard is shown for the view that
        // holds focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dpToPixel(Context context, int dp) {
        // applyDimension scales dp by the display density, and the cast truncates. For example, 10
        // dp at density 1.5 gives 15, and 3 dp at density 1.5 gives 4 (4.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static DisplayMetrics getMetrics() {
        // Uses the application context, so these size getters work without a caller's Context.
        return ChatApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getDeviceWidth() {
        return getMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return getMetrics().heightPixels;
    }

    public static int getDevicePixelWidth() {
        // Gives the same value as getDeviceWidth; both are in pixels.
        return getDeviceWidth();
    }

    public static int getDevicePixelHeight() {
        return getDeviceHeight();
    }

    public static boolean isDisplayPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isJBOrNewer() {
        // API level 16 or newer; the next method checks for 17 or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJBMR1OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Marks every occurrence of query in text, ignoring case, in bold with the given colours.
     */
    public static Spannable getSearchSpannable(String text, String query, int background, int foreground) {
        // Null text gives an empty spannable instead of throwing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // An empty query returns the text unmarked. Without this check, indexOf("") would return 0
        // each time, and the loop below would never move past 0.
        if (query == null || query.length() == 0) {
            return spannable;
        }
        // Matches are found in a lowercased copy, and their offsets are used as span positions in
        // the original text.
        String lowerText = spannable.toString().toLowerCase();
        String lowerQuery = query.toLowerCase();
        // The next search starts after the end of the current match, so matches do not overlap.
        // For example, "aa" in "aaaa" marks 0–2 and 2–4, but not 1–3.
        for (int start = lowerText.indexOf(lowerQuery); start >= 0; start = lowerText.indexOf(lowerQuery, start + lowerQuery.length())) {
            int end = start + lowerQuery.length();
            // Each match gets three separate spans. EXCLUSIVE_EXCLUSIVE keeps a span from growing
            // when text is inserted at its edges.
            spannable.setSpan(new BackgroundColorSpan(background), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(foreground), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
