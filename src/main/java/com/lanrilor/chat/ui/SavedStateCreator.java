/*
 * Parcelable creator for UnderlinePageIndicator.SavedState. It rebuilds one state from a parcel
 * and makes typed arrays of the requested size.
 */
package com.lanrilor.chat.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
implements Parcelable.Creator
{
 public final Object createFromParcel(Parcel source)
 {
    return new UnderlinePageIndicator.SavedState(source);
 }
  
 public final Object[] newArray(int size)
 {
    return new UnderlinePageIndicator.SavedState[size];
 }
}
