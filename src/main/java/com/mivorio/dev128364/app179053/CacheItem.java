/*
 * Holds one cache entry as four final fields, filled from a CacheItemBuilder or from a Parcel.
 * writeToParcel writes them in the same order the Parcel constructor reads them: position, state
 * name, cached as an int, then path.
 */
package com.mivorio.dev128364.app179053;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the audio cache: the saved play position in ms, the cache state,
 * whether the file is downloaded and the local file's path.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();
    /**
     * A single shared entry built from an empty builder, so its state is NONE and its path is
     * empty.
     */
    private static final CacheItem EMPTY = new CacheItemBuilder().build();

    final int position;
    final CacheState state;
    final boolean cached;
    final String path;

    CacheItem(CacheItemBuilder builder) {
        this.position = builder.position;
        // A null state becomes NONE, so state.name() in writeToParcel always has a value to write.
        this.state = builder.state == null ? CacheState.NONE : builder.state;
        this.cached = builder.cached;
        this.path = builder.path == null ? "" : builder.path;
    }

    CacheItem(Parcel parcel) {
        this.position = parcel.readInt();
        // Reads must keep the order of writeToParcel; valueOf throws if the name matches no
        // CacheState.
        this.state = CacheState.valueOf(parcel.readString());
        this.cached = parcel.readInt() != 0;
        this.path = parcel.readString();
    }

    public static CacheItem empty() {
        return EMPTY;
    }

    public final CacheState getState() {
        return state;
    }

    public final boolean isCached() {
        return cached;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(position);
        parcel.writeString(state.name());
        parcel.writeInt(cached ? 1 : 0);
        parcel.writeString(path);
    }
}
