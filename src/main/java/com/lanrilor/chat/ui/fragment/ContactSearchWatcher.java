/*
 * Reruns the new conversation screen's contact search after each edit of the search text; the
 * other two callbacks do nothing.
 */
package com.lanrilor.chat.ui.fragment;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchWatcher implements TextWatcher {
	
	final NewConversationFragment fragment;
	
	ContactSearchWatcher(final NewConversationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void afterTextChanged(final Editable s) {
		// The search runnable is posted instead of run directly, so it runs after this text change
		// has been handled; new Handler() needs a looper on this thread.
		new Handler().post(this.fragment.mSearchListener);
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		
	}

}
