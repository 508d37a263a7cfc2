package com.lanrilor.chat.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;

/**
 * Adds a tapped search result to the selected contacts.
 */
final class ContactSelectListener implements AdapterView.OnItemClickListener {
	
	final NewConversationFragment fragment;
	
	ContactSelectListener(final NewConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
															
			final long id) {
		final OptionalSourceContact optionalContact = (OptionalSourceContact) parent.getItemAtPosition(position);
		// The map holds one entry per chatId, so picking a contact again replaces its entry. The
		// adapter below is appended to only for a new entry.
		final boolean alreadySelected = this.fragment.selectedContacts.put(optionalContact.contact.chatId, optionalContact) != null;
		// Composing text is cleared before the text is emptied so the keyboard does not put a
		// partial word back.
		this.fragment.contactSearchView.clearComposingText();
		this.fragment.contactSearchView.setText("");
		if (!alreadySelected) {
			this.fragment.selectedContactAdapter.add(optionalContact);
		}
		this.fragment.listAdapter.clear();
	}

}
