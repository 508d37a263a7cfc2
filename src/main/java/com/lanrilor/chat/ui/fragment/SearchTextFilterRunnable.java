/*
 * Refilters the user search results as the search text changes and schedules the fragment's remote
 * search task through mDelayedOperation with a delay of 1000.
 */
package com.lanrilor.chat.ui.fragment;

import java.util.ArrayList;

import com.lanrilor.chat.util.ContactListUtil;

final class SearchTextFilterRunnable implements Runnable {
	
	final UserSearchFragment fragment;
	
	SearchTextFilterRunnable(final UserSearchFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		String text = this.fragment.getSearchText();
		// Null or empty text clears the results and resets the remembered length, and no remote
		// search is scheduled.
		if ((text == null) || (text.equals(""))) {
			this.fragment.searchTextLength = 0;
			this.fragment.listAdapter.clear();
		} else {
			int currentLength = text.length();
			// Filtering only narrows the lists, so it runs only when the text grew: going from
			// "ab" to "abc" filters and sorts both lists and removes duplicates, but going back to
			// "ab" leaves them unchanged.
			if (currentLength > this.fragment.searchTextLength) {
				ArrayList localContacts = this.fragment.listAdapter.getLocalContacts();
				ContactListUtil.filterContacts(localContacts,
						this.fragment.getSearchText());
				ContactListUtil.sortContacts(localContacts);

				ArrayList remoteContacts = this.fragment.listAdapter.getRemoteContacts();
				ContactListUtil.filterContacts(remoteContacts,
						this.fragment.getSearchText());
				ContactListUtil.sortContacts(remoteContacts);

				this.fragment.listAdapter.removeDuplicateContacts();
			}
			this.fragment.searchTextLength = currentLength;
			this.fragment.mDelayedOperation.post(this.fragment.mRemoteSearchTask, 1000);
		}
	}
}
