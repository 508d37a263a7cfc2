package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanrilor.util.Logger;

/**
 * EditText with custom Roboto font
 *
 */

public class EditTextRoboto extends EditText {

    /**
     * Instantiates a new EditTextRoboto.
     *
     * @param context the context of the view calling the edit text
     */
    public EditTextRoboto(Context context) {
        // Only the constructors that take an AttributeSet apply the custom font. This one keeps
        // the default typeface.
        super(context);
    }
    /**
     * Instantiates a new EditTextRoboto with the given attribute set.
     *
     * @param context the context of the view calling the edit view
     * @param attrs  the AttributeSet object containing attributes of the widget
     */
    public EditTextRoboto(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }
    /**
     * Instantiates a new EditTextRoboto.
     *
     * @param context the context of the view calling the edit text
     * @param attrs the AttributeSet object containing attributes of the widget
     * @param defStyleAttr default style to apply to this view. If 0, no style will be applied 
     * (beyond what is included in the theme). 
     */
    public EditTextRoboto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    /**
     * Sets the Roboto light font; the attribute set is not used.
     *
     * @param context the context of the view calling the edit text
     * @param attrs the AttributeSet object containing attributes of the widget
     */
    private void setCustomFont(Context context, AttributeSet attrs) {
        // The asset name is fixed here, and attrs is not read.
        String customFont = "roboto-light.ttf";
        setCustomFont(context, customFont);
    }
    /**
     * Sets the custom font with the given file name.
     *
     * @param context the context of the view calling the edit text
     * @param asset file name
     * @return true if the typeface was set
     */
    public boolean setCustomFont(Context context, String asset) {
        Typeface tf;
        // Any exception from the lookup is logged and the method returns false. The current
        // typeface stays in place.
        try {
            tf = Typefaces.get(context, asset);
        }
        catch (Exception e) {
            Logger.e("Could not get typeface: " + e.getMessage());
            return false;
        }

        // Reached only when the lookup did not throw.
        setTypeface(tf);
        return true;
    }
}
