/*
 * Parcelable creator that rebuilds a CacheItem from a Parcel and makes CacheItem arrays of the
 * requested size, as Android unparceling needs.
 */
package com.mivorio.dev128364.app179053;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
    CacheItemCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new CacheItem(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new CacheItem[i];
    }
}
