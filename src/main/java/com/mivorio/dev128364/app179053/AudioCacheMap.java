/*
 * Keeps one CacheItem per uri in insertion order, and most readers and writers lock on the map.
 * Each setter seeds a CacheItemBuilder from the current item, or from a blank one, changes one
 * field and puts the built item back under the same uri. setState tells the listener after it
 * releases the lock. The map is stored two ways: a DataOutputStream layout for the private file
 * and a Parcel layout for intents. Each reader must mirror its writer's field order.
 */
package com.mivorio.dev128364.app179053;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache's store: uri -> CacheItem. It is parcelled to AudioCacheSaver and back from AudioCacheLoader.
 * The files live in cacheDir (set by ServiceCacheCallback when AudioCacheService starts).
 */
public final class AudioCacheMap implements AdapterListener, Parcelable {
    /**
     * Used by localPath only to call createPath, which reads nothing but the static cacheDir.
     */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();
    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel parcel) {
            // Reads the count, then that many uri and CacheItem pairs in the order writeToParcel
            // wrote them; the listener is not carried over.
            AudioCacheMap map = new AudioCacheMap();
            int count = parcel.readInt();
            for (int i = 0; i < count; i++) {
                String uri = parcel.readString();
                map.items.put(uri, new CacheItem(parcel));
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };

    /**
     * Static, so every instance, EMPTY included, shares it; while it is empty, localPath returns
     * the uri unchanged.
     */
    static String cacheDir = "";

    /**
     * Insertion order makes writeTo and writeToParcel emit entries in the order uris were first
     * added; putting a new item under an existing uri keeps its place.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    /**
     * Written neither to the file nor to the parcel, so a map from CREATOR or readFrom has no
     * listener until setListener is called.
     */
    private transient AudioCacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * Every caller is synchronized, so the read and the later put happen under one lock.
     */
    private CacheItemBuilder edit(String uri) {
        CacheItem item = items.get(uri);
        return item == null ? new CacheItemBuilder() : new CacheItemBuilder(item);
    }

    @Override
    public final synchronized CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        // An unknown uri gets CacheItem.empty(), never null.
        return item == null ? CacheItem.empty() : item;
    }

    @Override
    public final void setListener(AudioCacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized void setCached(String uri, boolean flag) {
        CacheItemBuilder builder = edit(uri);
        builder.cached = flag;
        items.put(uri, builder.build());
    }

    @Override
    public final void setState(String uri, CacheState status) {
        synchronized (this) {
            CacheItemBuilder builder = edit(uri);
            builder.state = status;
            items.put(uri, builder.build());
        }
        // Reads the field once, so a setListener call between the check and the call cannot swap
        // it. The call runs outside the lock, so the listener can call back into the map.
        AudioCacheListener l = listener;
        if (l != null) {
            l.onStatusChanged(uri, status);
        }
    }

    @Override
    public final void setProgressStatus(String uri, int progress, CacheState status) {
        // These are two separately locked steps, so another thread may see the new position with
        // the old state; the listener fires only after the second step.
        setSavedPosition(uri, progress);
        setState(uri, status);
    }

    @Override
    public final synchronized void setSavedPosition(String uri, int progress) {
        CacheItemBuilder builder = edit(uri);
        builder.position = progress;
        items.put(uri, builder.build());
    }

    @Override
    public final synchronized void setPath(String uri, String filepath) {
        CacheItemBuilder builder = edit(uri);
        builder.path = filepath;
        items.put(uri, builder.build());
    }

    @Override
    public final String getCacheDirPath() {
        return cacheDir;
    }

    @Override
    public final String getTempPath(String uri) {
        // For example, a recorded path /c/1a_ep.mp3 gives /c/1a_ep.mp3.part, and an unknown uri
        // gives just .part.
        return getPath(uri) + ".part";
    }

    @Override
    public final synchronized String getPath(String uri) {
        CacheItem item = items.get(uri);
        return item == null ? "" : item.path;
    }

    @Override
    public final synchronized CacheState getState(String uri) {
        CacheItem item = items.get(uri);
        return item == null ? CacheState.NONE : item.state;
    }

    @Override
    public final synchronized int getSavedPosition(String uri) {
        CacheItem item = items.get(uri);
        return item == null ? -1 : item.position;
    }

    @Override
    public final synchronized boolean isCached(String uri) {
        CacheItem item = items.get(uri);
        // The file must still exist on disk, so a deleted file reads as not cached even while the
        // cached flag stays set.
        return item != null && item.cached && item.path.length() > 0 && new File(item.path).exists();
    }

    @Override
    public final synchronized boolean contains(String uri) {
        // A null uri returns false without a lookup.
        return uri != null && items.containsKey(uri);
    }

    /** cacheDir/hash_name.ext: the last path segment of the uri, made safe, after the uri's hash (names may repeat). */
    @Override
    public final String createPath(String uri) {
        String name = uri;
        int end = name.indexOf('?');
        if (end >= 0) name = name.substring(0, end);
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(cacheDir, Integer.toHexString(uri.hashCode()) + "_" + name).getPath();
    }

    /** The downloaded copy of uri when there is one (what the player plays), else uri itself. */
    public static String localPath(String uri) {
        // Checks only that the file exists, not the map's cached flag; any file named by
        // createPath counts as the downloaded copy.
        File file = new File(EMPTY.createPath(uri));
        return cacheDir.length() > 0 && file.exists() ? file.getPath() : uri;
    }

    /**
     * Layout: an int count, then for each entry a UTF uri, an int position, a UTF state name, a
     * boolean cached flag and a UTF path. writeUTF rejects any string over 65535 encoded bytes
     * with a UTFDataFormatException.
     */
    final synchronized void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeInt(item.position);
            out.writeUTF(item.state.name());
            out.writeBoolean(item.cached);
            out.writeUTF(item.path);
        }
    }

    /**
     * The state is stored by enum name, so renaming a CacheState constant makes older files fail
     * with IllegalArgumentException; a zero or negative count gives an empty map.
     */
    static AudioCacheMap readFrom(DataInputStream in) throws IOException {
        AudioCacheMap map = new AudioCacheMap();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String uri = in.readUTF();
            CacheItemBuilder builder = new CacheItemBuilder();
            builder.position = in.readInt();
            builder.state = CacheState.valueOf(in.readUTF());
            builder.cached = in.readBoolean();
            builder.path = in.readUTF();
            map.items.put(uri, builder.build());
        }
        return map;
    }

    @Override
    public final int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final synchronized void writeToParcel(Parcel parcel, int flags) {
        // Layout: an int count, then for each entry the uri string followed by the CacheItem's own
        // parcel layout; CREATOR reads it back in the same order.
        parcel.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            parcel.writeString(entry.getKey());
            entry.getValue().writeToParcel(parcel, flags);
        }
    }
}
