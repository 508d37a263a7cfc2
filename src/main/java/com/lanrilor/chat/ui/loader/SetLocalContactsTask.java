package com.lanrilor.chat.ui.loader;

import java.util.ArrayList;

/**
 * Task to pass the locally found contacts to the UserSearchAdapter, which will
 * add them to the UI.
 */
final class SetLocalContactsTask implements Runnable {

	final UserSearchLoader loader;
	final ArrayList contacts;

	SetLocalContactsTask(UserSearchLoader l,
			ArrayList s) {
		loader = l;
		contacts = s;
	}

	/**
	 * Runs on the handler's thread. The adapter receives the loader's own list instance.
	 */
	@Override
	public final void run() {
		// Insert Into Adapter
		loader.mAdapter.setLocalContacts(contacts);
	}
}
