/*
 * Maps positions in a contact list to sections for an Android SectionIndexer, where each section
 * is one OptionalSourceContact.Source constant and its index is that constant's ordinal.
 * setContacts must run before any lookup, since the lookups read the stored list directly.
 */
package com.lanrilor.chat.ui.adapters;

import android.widget.SectionIndexer;

import com.lanrilor.chat.lanrilor.usersearch.OptionalSourceContact;

import java.util.ArrayList;
import java.util.Iterator;

final class UserSearchSectionIndexer implements SectionIndexer {
    private ArrayList contacts;
    final UserSearchAdapter adapter;

    UserSearchSectionIndexer(UserSearchAdapter parent) {
        adapter = parent;
    }

    public final void setContacts(ArrayList contactList) {
        contacts = contactList;
    }

    @Override
    public final int getPositionForSection(int section) {
        // Counts contacts until the first whose source ordinal equals section; with none it
        // returns the list size. For example, sources with ordinals [0,0,1] give 2 for section 1
        // and 3 for section 2.
        int count = 0;
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
            OptionalSourceContact optionalsourcecontact = (OptionalSourceContact) iterator.next();
            if (optionalsourcecontact.source.ordinal() == section) {
                break;
            }
            count++;
        }

        return count;

    }

    @Override
    public final int getSectionForPosition(int position) {
        return ((OptionalSourceContact) contacts.get(position)).source.ordinal();
    }

    @Override
    public final Object[] getSections() {
        return OptionalSourceContact.Source.values();
    }

}
