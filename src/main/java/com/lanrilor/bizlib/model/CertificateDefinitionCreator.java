/*
 * Parcelable.Creator for CertificateDefinition: rebuilds one from a Parcel through its constructor
 * and allocates typed arrays of the requested size.
 */
package com.lanrilor.bizlib.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CertificateDefinitionCreator implements Parcelable.Creator{

    public final Object createFromParcel(Parcel in){
        return new CertificateDefinition( in );
    }

    public final Object[] newArray(int size){
        return new CertificateDefinition[ size ];
    }
}
