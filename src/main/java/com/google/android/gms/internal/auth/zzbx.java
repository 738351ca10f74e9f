package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class zzbx implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // readHeader returns the end offset; the loop reads fields until it reaches that offset.
        int end = ParcelReader.readHeader(parcel);
        String str = null;
        // A missing field 1 leaves the version at 0, and a missing field 2 leaves the label null.
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so extra fields do not break reading.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzbw(i, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbw[i];
    }
}
