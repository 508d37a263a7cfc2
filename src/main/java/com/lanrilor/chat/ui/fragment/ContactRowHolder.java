package com.lanrilor.chat.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View lookup cache for one contact row, stored as the row's tag.
 */
public final class ContactRowHolder {
	public TextView nameView;
	public ImageView avatarView;
	public ImageView statusView;
	final ContactListAdapter2 adapter;
	
	ContactRowHolder(final ContactListAdapter2 adapter) {
		this.adapter = adapter;
	}

	public ContactRowHolder() {
		this(null);
	}
}
