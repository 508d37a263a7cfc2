package com.lanrilor.chat.ui.loader;

import com.lanrilor.chat.util.ContactListUtil;

import java.util.ArrayList;

/**
 * Task to sort and filter the directory contacts and pass them to the
 * UserSearchAdapter, which will add them to the UI.
 */
final class SetRemoteContactsTask implements Runnable {

    final UserSearchLoader loader;
    final ArrayList contacts;

    SetRemoteContactsTask(UserSearchLoader l, ArrayList s) {
        loader = l;
        contacts = s;
    }

    @Override
    public final void run() {
        // Sorting and filtering happen here, in place, on the list the loader passed. The filter
        // uses the loader's mQuery as it is when this task runs.
        ContactListUtil.sortContacts(contacts);
        ContactListUtil.filterContacts(contacts, loader.mQuery);

        // Insert Into Adapter
        loader.mAdapter.setRemoteContacts(contacts);
    }
}
