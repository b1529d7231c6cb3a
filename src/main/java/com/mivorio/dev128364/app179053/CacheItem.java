package com.mivorio.dev128364.app179053;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache: the saved play position in ms (position), the cache state (payload),
 * whether the file is downloaded (flagged) and the local file's path (label).
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();
    private static final CacheItem EMPTY = new CacheItemBuilder().build();

    final int position;
    final CacheState payload;
    final boolean flagged;
    final String label;

    CacheItem(CacheItemBuilder builder, byte unused) {
        this.position = builder.position;
        this.payload = builder.payload == null ? CacheState.NONE : builder.payload;
        this.flagged = builder.flagged;
        this.label = builder.label == null ? "" : builder.label;
    }

    CacheItem(Parcel parcel, byte unused) {
        this.position = parcel.readInt();
        this.payload = CacheState.valueOf(parcel.readString());
        this.flagged = parcel.readInt() != 0;
        this.label = parcel.readString();
    }

    public static CacheItem empty() {
        return EMPTY;
    }

    public final CacheState getState() {
        return payload;
    }

    /** The downloaded flag, under the names the cache tasks use. */
    public final boolean isCached() {
        return flagged;
    }

    public final boolean isKept() {
        return flagged;
    }

    public final boolean isCaching() {
        return flagged;
    }

    public final boolean isDownloading() {
        return flagged;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(position);
        parcel.writeString(payload.name());
        parcel.writeInt(flagged ? 1 : 0);
        parcel.writeString(label);
    }
}
