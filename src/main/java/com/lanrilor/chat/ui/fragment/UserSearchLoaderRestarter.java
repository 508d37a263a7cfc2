/*
 * Restarts the user search loader with no arguments, using the fragment as its callbacks, but only
 * while the fragment is attached.
 */
package com.lanrilor.chat.ui.fragment;

import com.lanrilor.chat.ui.loader.UserSearchLoader;

final class UserSearchLoaderRestarter implements Runnable {
	
	final UserSearchFragment fragment;
	
	UserSearchLoaderRestarter(final UserSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (this.fragment.isAdded()) {
			this.fragment.getLoaderManager().restartLoader(UserSearchLoader.LOADER_ID, null, this.fragment);
		}
	}

}
