/*
 * Caches the name, avatar and presence views of one contact row, so a recycled row is refilled
 * without looking its views up again.
 */
package com.lanrilor.chat.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContactRowHolder {
	public TextView nameView;
	public ImageView avatarView;
	public ImageView statusView;
	final SelectedContactAdapter adapter;
	
	ContactRowHolder(final SelectedContactAdapter adapter) {
		this.adapter = adapter;
	}

	public ContactRowHolder() {
		this(null);
	}
}
