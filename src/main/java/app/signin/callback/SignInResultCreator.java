package app.signin.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

import parcel.SafeParcelReader;

/**
 * Builds a zag from field 1 (list) and field 2 (string). Unknown field ids are skipped, and absent
 * fields stay null.
 */
public final class SignInResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.M(parcel);
        ArrayList list = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            int fieldId = SafeParcelReader.w(header);
            if (fieldId == 1) {
                list = SafeParcelReader.s(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.L(parcel, header);
            } else {
                str = SafeParcelReader.q(parcel, header);
            }
        }
        SafeParcelReader.v(parcel, end);
        return new zag(list, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zag[i];
    }
}
