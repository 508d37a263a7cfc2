/*
 * Handles the select-all and copy menu actions for a TextView, using copyText and isCopyAllowed
 * inherited from ClipboardTextHelper; EditTextClipboardHelper builds cut and paste on top of it.
 * Actions are taken only while isCopyAllowed returns false.
 */
package com.lanrilor.chat.util;

import android.text.Selection;
import android.text.Spannable;
import android.view.MenuItem;
import android.widget.TextView;

public class TextViewActionHandler extends ClipboardTextHelper {
	protected final TextView textView;

	public TextViewActionHandler(final TextView textView) {
		super(textView.getContext());
		this.textView = textView;
	}

	public boolean onMenuItemSelected(final MenuItem item) {
		if (!isCopyAllowed()) {
			return handleActionId(item.getItemId());
		}
		return false;
	}

	public final CharSequence getSelectedText() {
		final int selectionStart = this.textView.getSelectionStart();
		final int selectionEnd = this.textView.getSelectionEnd();
		// Min and max let a selection made backwards, with start after end, still give the right
		// substring.
		return this.textView.getText().subSequence(Math.min(selectionStart, selectionEnd),
				Math.max(selectionStart, selectionEnd));
	}

	protected final boolean handleActionId(final int actionId) {
		boolean handled = true;
		int min;
		int max;
		switch (actionId) {

		case android.R.id.selectAll:
			min = 0;
			max = this.textView.getText().length(); // select all text
			// The cast requires the view's text to be Spannable.
			Selection.setSelection((Spannable) this.textView.getText(), min, max);
			break;

		case android.R.id.copy:
			copyText(this.getSelectedText());
			break;
		default:
			handled = false;
		}
		return handled;
	}
}
