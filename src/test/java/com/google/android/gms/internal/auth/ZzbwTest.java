/*
 * A Parcel round trip: the label given to zza comes back in field zzb, and field zza reads 1.
 */
package com.google.android.gms.internal.auth;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzbwTest {
    @Test
    public void labelSurvivesTheParcel() {
        Parcel parcel = Parcel.obtain();
        new zzbw().zza("label").writeToParcel(parcel, 0);
        // The position must be rewound, or the creator would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);

        zzbw read = zzbw.CREATOR.createFromParcel(parcel);
        assertEquals(1, read.zza);
        assertEquals("label", read.zzb);
    }
}
