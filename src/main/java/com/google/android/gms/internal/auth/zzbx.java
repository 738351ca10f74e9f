/*
 * Rebuilds zzbw from a parcel written by zzbw.writeToParcel, reading field headers one by one
 * until the object's recorded end offset. Field id 1 fills the version and id 2 the label. A field
 * missing from the parcel keeps its default (0 or null), so an object written with a null label
 * comes back with a null label.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzbx implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader returns the end offset; the loop reads fields until it reaches that
        // offset.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        int i = 0;
        // For example, a parcel holding ids 1 and 2 runs this loop twice, and each read moves
        // dataPosition past the field it consumed.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // A field with any other id is passed over by its encoded size instead of
                    // failing the whole read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading stopped at a position other than the end offset, so a malformed size
        // cannot go unnoticed.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbw(i, str);
    }

    @Override
    public final Object[] newArray(int i) {
        // Creates an array with every slot null; Parcel fills it when reading arrays of zzbw.
        return new zzbw[i];
    }
}
