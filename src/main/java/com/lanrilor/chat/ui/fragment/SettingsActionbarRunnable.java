package com.lanrilor.chat.ui.fragment;

/**
 * Refreshes the action bar while the fragment is attached.
*/
final class SettingsActionbarRunnable implements Runnable {
	
	final SettingsFragment fragment;
	
	SettingsActionbarRunnable(final SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// Posted work may run after detach, so the action bar is only touched while the fragment
		// is added.
		if (this.fragment.isAdded())
			this.fragment.updateActionbar();
	}

}
