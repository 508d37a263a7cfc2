/*
 * Adds cut and paste to the select-all and copy handling inherited from TextViewActionHandler, for
 * an EditText. A paste reads the system primary clip, unless that clip is absent or its label
 * equals the clipdata_label_for_native_clipboard string, in which case the clip from
 * ClipboardHolder is used instead. The first clip item replaces the selection after the spacing at
 * both edges of the selection is adjusted, and any further items are inserted after it. All edits
 * go straight into the EditText's Editable.
 */
package com.lanrilor.chat.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.method.TransformationMethod;
import android.view.MenuItem;
import android.widget.EditText;

import com.lanrilor.chat.R;

public final class EditTextClipboardHelper extends TextViewActionHandler {
	
	public EditTextClipboardHelper(final EditText editText) {
		super(editText);
	}

	/**
	 * Does nothing if either index is negative, because the selection getters report -1 when the
	 * view has no selection. Using min and max lets a backwards selection work: start 7 and end 3
	 * replaces characters 3 to 7.
	 */
	public final void replaceRange(final int start, final int end, final CharSequence clipText) {
		if (start >= 0 && end >= 0) {
			final Editable editableTextOf = ((EditText) textView).getText();
			editableTextOf.replace(Math.min(start, end), Math.max(start, end), clipText);
		}
	}

	
	/**
	 * Normalises spacing at each edge of the selection. Where a space character in the text meets
	 * a space character in the clip, the text's space is removed, and where neither side is a
	 * space or newline, a space is added. For example, with no transformation method, text
	 * "helloworld", the cursor at 5 and the clip "there": a space goes in at 5 and both bounds
	 * move to 6, a second space goes in at 6 before "w", and replacing 6..6 gives "hello there
	 * world".
	 */
	private void pasteClipData(final ClipData clip) {

		if (clip != null) {
			int selectionStart = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
			int selectionEnd = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
			// further clip items are inserted after the first pasted item
			int insertPosition = selectionEnd;
			final Editable editableTextOf = ((EditText) textView).getText();
			final ClipData.Item item = clip.getItemAt(0);
			if (item != null) {
				final CharSequence clipText = item.coerceToText(textView.getContext());
				
				/*
				 * Neighbouring characters are read from the displayed text, which may be
				 * transformed (e.g. masked), rather than from the editable text itself.
				 */
				final TransformationMethod transformationMethod = textView.getTransformationMethod();
				final CharSequence editControlText = transformationMethod == null ? editableTextOf
						: transformationMethod.getTransformation(editableTextOf, textView);

				if (clipText.length() > 0) {
					if (selectionStart > 0) { // if we have non-empty text before a selected section
						final char beforeClipboardChar = editControlText.charAt(selectionStart - 1);
						final char firstClipboardChar = clipText.charAt(0);
						if (Character.isSpaceChar(beforeClipboardChar) && Character.isSpaceChar(firstClipboardChar)) { // remove a space
							final int oldLength = editableTextOf.length();
							editableTextOf.delete(selectionStart - 1, selectionStart);
							// Both bounds shift by the length change so the range still covers the
							// original selection.
							final int difference = editableTextOf.length() - oldLength;
							selectionStart += difference;
							selectionEnd += difference;
						} else if (!Character.isSpaceChar(beforeClipboardChar) && beforeClipboardChar != '\n'
								&& !Character.isSpaceChar(firstClipboardChar) && firstClipboardChar != '\n') {
							// add a space
							final int oldLength = editableTextOf.length();
							editableTextOf.replace(selectionStart, selectionStart, " ");
							final int difference = editableTextOf.length() - oldLength;
							selectionStart += difference;
							selectionEnd += difference;
						}
					}

					if (selectionEnd < editableTextOf.length()) { // if we have text after the deleted section
						final char afterClipboardChar = clipText.charAt(clipText.length() - 1);
						final char afterSelectedSectionChar = editControlText.charAt(selectionEnd);
						if (Character.isSpaceChar(afterClipboardChar) && Character.isSpaceChar(afterSelectedSectionChar)) { // remove a space
							// No bound moves here because the edit lies at or after selectionEnd.
							editableTextOf.delete(selectionEnd, selectionEnd + 1);
						} else if (!Character.isSpaceChar(afterClipboardChar) && afterClipboardChar != '\n'
								&& !Character.isSpaceChar(afterSelectedSectionChar) && afterSelectedSectionChar != '\n') {
							// add a space
							editableTextOf.replace(selectionEnd, selectionEnd, " ");
						}
					}
				}

				final int lengthBeforeReplace = editableTextOf.length();
				replaceRange(selectionStart, selectionEnd, clipText);
				// insertPosition ends just past the pasted text: for range 6..6 and a
				// five-character clip it becomes 11.
				insertPosition = selectionEnd + (editableTextOf.length() - lengthBeforeReplace);
			}

			// Extra items go in order after the first pasted item. Each is followed by a
			// newline.
			for (int i = 1; i < clip.getItemCount(); i++) {
				// Example: after "A" is pasted with further items "B" and "C", the text reads
				// "AB", newline, "C", newline. insertPosition advances by each item's length plus
				// one.
				final int lengthBeforeInsert = editableTextOf.length();
				editableTextOf.insert(insertPosition, clip.getItemAt(i).coerceToText(textView.getContext()));
				editableTextOf.insert(insertPosition + (editableTextOf.length() - lengthBeforeInsert), "\n");
				insertPosition += editableTextOf.length() - lengthBeforeInsert;
			}

		}
	}

	/**
	 * Returns null only when the ClipboardHolder clip is null as well.
	 */
	private ClipData getClipboardData() {
		final Context context = textView.getContext();

		ClipData clip = ((ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();

		if (clip != null) {
			final ClipDescription clipDescription = clip.getDescription();
			final CharSequence label = clipDescription.getLabel();	
			final String sanitizedLabel = context.getString(R.string.clipdata_label_for_native_clipboard);
			
			if (label != null && label.toString().equals(sanitizedLabel)) {
					// fall back to the internal clipboard
					clip = null;
				}				
		}

		if (clip == null) {
			clip = ClipboardHolder.getInstance(textView.getContext()).getClip();
			}

		return clip;
}
	
	/**
	 * Returns true for the paste id even when there is nothing to paste, since pasteClipData
	 * ignores a null clip.
	 */
	public final boolean handlePaste(final int id) {

		if (id == android.R.id.paste) {
			final ClipData clip = getClipboardData();
			pasteClipData(clip);
			return true;

		} 
		return false;


	}
	


	/**
	 * Handles a menu action on the text field.
	 *
	 * @param item The selected menu item.
	 */
	@Override
	public final boolean onMenuItemSelected(final MenuItem item) {
	

		// Actions are handled only when isCopyAllowed returns false; otherwise the method does
		// nothing and returns false. Select-all and copy go to the inherited handler first.
		if (!isCopyAllowed()) {
			final int id = item.getItemId();

			if (handleActionId(id)) {
				return true;
			}

			switch (id) {


			case android.R.id.cut:{
				// The selection is copied before it is removed, because removing it changes the
				// selection.
				copyText(getSelectedText());
				replaceRange(textView.getSelectionStart(),
						textView.getSelectionEnd(), "");
				return true;
			}

			case android.R.id.paste:{
				final ClipData clip = getClipboardData();
				pasteClipData(clip);
				return true;
			}
			default: {
				return false;
			}
			}

		}else {
			return false;
		
		}
	}
	
	
}
