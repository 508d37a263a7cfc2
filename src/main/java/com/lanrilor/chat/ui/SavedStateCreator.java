package com.lanrilor.chat.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds UnderlinePageIndicator.SavedState from a Parcel and allocates
 * typed arrays.
 */
final class SavedStateCreator
implements Parcelable.Creator
{
 public final Object createFromParcel(Parcel paramParcel)
 {
    return new UnderlinePageIndicator.SavedState(paramParcel);
 }
  
 public final Object[] newArray(int paramInt)
 {
    return new UnderlinePageIndicator.SavedState[paramInt];
 }
}
