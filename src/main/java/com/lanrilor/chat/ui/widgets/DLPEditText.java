package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrilor.chat.util.EditTextClipboardHelper;

/**
 * EditText whose selection, copy and paste actions are controlled by the clipboard policy.
 */
public class DLPEditText extends EditTextRoboto implements ROClipboardPolicySupport {
	
	/**
	 * Handles selection, copy and paste for this field. Every constructor assigns it before it
	 * sets this view as the action-mode callback.
	 */
	private final EditTextClipboardHelper clipboardHandler;
	
	/**
	 * Instantiates a new DLPEditText.
	 *
	 * @param context the context of the view calling the edit text
	 */
	public DLPEditText(Context context) {
		super(context);
		clipboardHandler = new EditTextClipboardHelper(this);	
		// This view is its own selection action-mode callback, so action items pass through the
		// clipboard helper.
		setCustomSelectionActionModeCallback(this);
	}
	/**
	 * Instantiates a new DLPEditText.
	 *
	 * @param context the context of the view calling the edit text
	 * @param attrs  the AttributeSet object containing attributes of the widget
	 */
	public DLPEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clipboardHandler = new EditTextClipboardHelper(this);
		setCustomSelectionActionModeCallback(this);
	}
	
    /**
     * Instantiates a new DLPEditText.
     * 
     * @param context the context of the view calling the edit text
     * @param attrs the AttributeSet object containing attributes of the widget
     * @param defStyleAttr default style to apply to this view. If 0, no style will be applied 
     * (beyond what is included in the theme). 
     */
    public DLPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		clipboardHandler = new EditTextClipboardHelper(this);
		setCustomSelectionActionModeCallback(this);
	}

	@Override
	public CharSequence getUserSelectedText() {
		return clipboardHandler.getSelectedText();
	}

	@Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {        
        // Whether the click is handled depends only on the helper's result.
        return clipboardHandler.onMenuItemSelected(item);
	}

	@Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {        
        // Returning true lets the selection action mode start.
        return true;
	}

	@Override
    public void onDestroyActionMode(ActionMode mode) {
	}

	@Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {        
        // False reports that the menu was not changed here.
        return false;
	}

	@Override
    public boolean onTextContextMenuItem(int id) {
        // The helper sees each context-menu id first. Only ids it does not handle reach the
        // default EditText handling.
        return clipboardHandler.handlePaste(id) || super.onTextContextMenuItem(id);
    }

    public void paste(int min, int max, CharSequence text) {
        // Replacing the range from min to max is left to the helper.
        clipboardHandler.replaceRange(min, max, text);
    }
	
}
