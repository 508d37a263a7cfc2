/*
 * Parcelable creator that rebuilds Contact objects through Contact's Parcel constructor and
 * allocates Contact arrays of the requested size.
 */
package com.lanrilor.chat.database.content;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new Contact(parcel);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new Contact[size];
    }
}
