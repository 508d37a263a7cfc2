/*
 * Lists Contact objects from an ArrayList in the row_contact layout, showing each contact's
 * display name. Count and items come from the held list rather than ArrayAdapter's own storage,
 * and setContactList replaces that list and refreshes the view.
 */
package com.lanrilor.chat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.chat.R;
import com.lanrilor.chat.database.content.Contact;

import java.util.ArrayList;

public class ContactPickerAdapter extends ArrayAdapter {

    /**
     * contactList backs getCount and getItem; cloneContactList is a shallow copy taken whenever a
     * non-null list is set.
     */
    private ArrayList contactList, cloneContactList;
    private LayoutInflater layoutInflater;


    /**
     * The list must be non-null here because it is cloned at once; ArrayAdapter itself is given no
     * items.
     */
    public ContactPickerAdapter(Context context, int textViewResourceId, ArrayList contactList) {
        super(context, textViewResourceId);
        this.contactList = contactList;
        this.cloneContactList = (ArrayList) this.contactList.clone();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list, which setContactList allows, shows as empty.
     */
    public int getCount() {
        return contactList != null ? contactList.size() : 0;
    }

    public Contact getItem(int i) {
        return (Contact) contactList.get(i);
    }

    public static class Holder {
        public ImageView image;
        public TextView name;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder holder;

        // Only a freshly inflated row builds a Holder; recycled rows reuse the one in their tag,
        // and only the name is filled in.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.row_contact, null);
            holder = new Holder();
            holder.name = (TextView) v.findViewById(R.id.txt_contact_name);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        Contact contact = (Contact) getItem(position);
        holder.name.setText(contact.getDisplayName());

        return v;
    }

    public void setContactList(ArrayList contactList) {
        this.contactList = contactList;

        // With a null list the previous copy is kept.
        if (this.contactList != null) {
            this.cloneContactList = (ArrayList) this.contactList.clone();
        }

        this.notifyDataSetChanged();
    }
}
