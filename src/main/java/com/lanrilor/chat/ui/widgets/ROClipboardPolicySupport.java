package com.lanrilor.chat.ui.widgets;

import android.view.ActionMode;

/**
 * Readonly clipboard policy support widgets need to implement this interface to allow control of
 * consumption of data by user.
 */
public abstract interface ROClipboardPolicySupport extends ActionMode.Callback {
	/**
	 * Gets the user selected sub sequence of characters from this sequence.
	 *
	 * @return the user selected text
	 */
	public abstract CharSequence getUserSelectedText();
	/**
	 * Sets the text.
	 *
	 * @param text the text
	 */
	void setText(CharSequence text);
	/**
	 * Gets the text.
	 *
	 * @return the text
	 */
	CharSequence getText();
}
