/*
 * Rebuilds an n00 from a parcel by reading headers up to the end position from i3.b_2.p. The low
 * 16 bits of each header give the field id: field 2 fills the text, field 3 the number, and any
 * other field goes to i3.b_2.o. Absent fields stay null and 0.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class o00 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = i3.b_2.p(parcel);
        String text = null;
        int number = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char fieldId = (char) header;
            if (fieldId == 2) {
                text = i3.b_2.d(parcel, header);
            } else if (fieldId != 3) {
                i3.b_2.o(parcel, header);
            } else {
                number = i3.b_2.l(parcel, header);
            }
        }
        i3.b_2.i(parcel, end);
        return new n00(text, number);
    }

    @Override
    public final Object[] newArray(int size) {
        return new n00[size];
    }
}
