/*
 * Pairs a contact with the source it came from, plus an optional image URL or raw image bytes.
 * Each constructor sets at most one of the two image fields.
 */
package com.lanrilor.chat.lanrilor.usersearch;

import com.lanrilor.chat.database.content.Contact;

public class OptionalSourceContact {

    public enum Source {
        Recent_Contacts, Directory, Loading, Empty;

    }

    public Source source;
    public Contact contact;

    public String imageUrl;

    public byte[] imageData;

    public OptionalSourceContact(Source source, Contact contact) {
        this.source = source;
        this.contact = contact;
    }

    public OptionalSourceContact(Source source, Contact contact, String imageUrl) {
        this.source = source;
        this.contact = contact;
        this.imageUrl = imageUrl;
    }

    public OptionalSourceContact(Source source, Contact contact, byte[] imageData) {
        this.source = source;
        this.contact = contact;
        this.imageData = imageData;
    }

    /**
     * An entry built without a contact, for example new OptionalSourceContact(Source.Empty, null),
     * prints as an empty string.
     */
    @Override
    public String toString() {
        return contact != null ? contact.toString() : "";
    }
}
