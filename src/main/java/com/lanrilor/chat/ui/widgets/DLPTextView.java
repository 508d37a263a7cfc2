package com.lanrilor.chat.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanrilor.chat.util.TextViewActionHandler;

/**
 * TextView whose selection actions are controlled by the clipboard policy.
 */
public class DLPTextView extends TextView implements ROClipboardPolicySupport {
	
	/**
	 * Handles selection actions for this view. Every constructor assigns it before it sets this
	 * view as the action-mode callback.
	 */
	private final TextViewActionHandler clipboardHandler;
	
	/**
	 * Instantiates a new DLPTextView.
	 *
	 * @param context the context of the view calling the edit text
	 */
	public DLPTextView(Context context) {
		super(context);
		clipboardHandler = new TextViewActionHandler(this);
		// This view is its own selection action-mode callback, so action items pass through the
		// helper.
		setCustomSelectionActionModeCallback(this);
	}
	/**
	 * Instantiates a new DLPTextView.
	 *
	 * @param context the context of the view calling the edit text
	 * @param attrs  the AttributeSet object containing attributes of the widget
	 */
	public DLPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clipboardHandler = new TextViewActionHandler(this);
		setCustomSelectionActionModeCallback(this);
	}
	
    /**
     * Instantiates a new DLPTextView.
     * @param context the context of the view calling the edit text
     * @param attrs the AttributeSet object containing attributes of the widget
     * @param defStyleAttr default style to apply to this view. If 0, no style will be applied 
     * (beyond what is included in the theme). 
     */
    public DLPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		clipboardHandler = new TextViewActionHandler(this);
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
	
}
