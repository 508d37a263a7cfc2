/*
 * Passes the tapped view to the settings fragment's openAttachmentMenu, then has the hosting
 * activity open the context menu for that same view.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;

final class AttachmentMenuClickListener implements View.OnClickListener {
	
	final SettingsFragment fragment;
	
	AttachmentMenuClickListener(final SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		this.fragment.openAttachmentMenu(v);
		this.fragment.getActivity().openContextMenu(v);
	}

}
