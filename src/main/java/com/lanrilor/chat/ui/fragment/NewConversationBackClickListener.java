/*
 * On click, hides the soft keyboard, performs the activity's back action for the new conversation
 * screen, and makes the stored view unclickable.
 */
package com.lanrilor.chat.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.lanrilor.chat.ui.UIUtil;

final class NewConversationBackClickListener implements View.OnClickListener {
	
	final NewConversationFragment fragment;
	final View view;
	
	NewConversationBackClickListener(final NewConversationFragment fragment, final View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public final void onClick(final View v) {
		final Activity activity = this.fragment.getActivity();
		// The keyboard is hidden before going back, while this screen's activity reference is
		// still in hand, so it does not stay open over the previous screen.
		UIUtil.hideKeyBoard(activity);
		activity.onBackPressed();
		this.view.setClickable(false);
	}

}
