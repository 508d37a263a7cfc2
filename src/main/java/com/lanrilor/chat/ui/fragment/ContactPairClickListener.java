/*
 * Handles a tap on a search result in the new conversation screen by clearing the search field
 * and, for a real contact, passing it to the fragment's createPair.
 */
package com.lanrilor.chat.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;

final class ContactPairClickListener implements AdapterView.OnItemClickListener {
	
	final NewConversationFragment fragment;
	
	ContactPairClickListener(final NewConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		this.fragment.contactSearchView.clearComposingText();
		this.fragment.contactSearchView.setText("");
		final OptionalSourceContact contactPair = (OptionalSourceContact) parent.getItemAtPosition(position);
		// Rows with no contact, and placeholder rows whose source is Empty or Loading, are
		// skipped, so tapping them only clears the search text.
		if (contactPair.contact != null && contactPair.source != OptionalSourceContact.Source.Empty && contactPair.source != OptionalSourceContact.Source.Loading) {
			this.fragment.createPair(contactPair);
		}
	}

}
