/*
 * Wraps an int version and an optional String label as a safe parcel, writing them as field ids 1
 * and 2 inside one length-prefixed object header. The public constructor fixes the version at 1,
 * zza(String) then sets the label, and zzbx rebuilds instances from the parcel through the
 * two-argument constructor.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzbw extends AbstractSafeParcelable  {

    final int zza;

    String zzb;

    public static final Parcelable.Creator<zzbw> CREATOR = new zzbx();

    public zzbw() {
        this.zza = 1;
    }

    /**
     * Returns this so the label can be set in the same expression that creates the object.
     */
    public final zzbw zza(String label) {
        this.zzb = label;
        return this;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // finishObjectHeader uses this start offset to record the total length.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.zza);
        // With false, a null label is left out of the parcel, so the reader keeps its default of
        // null.
        SafeParcelWriter.writeString(dest, 2, this.zzb, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    /**
     * Used by zzbx to rebuild an instance with whatever version and label were read back.
     */
    zzbw(int version, String label) {
        this.zza = version;
        this.zzb = label;
    }
}
