package com.mivorio.dev128364.app179053;

/**
 * The audio cache as its users see it: per uri, the cache state, the saved play position
 * (in ms), whether the file is downloaded ("cached") and the local file ("path").
 * Every member has a default, so a caller may implement only what it needs (e.g. workCompleted).
 */
public interface AdapterListener {

    default void workCompleted(String text) {
    }

    default CacheItem getItem(String uri) {
        // Never null: an unknown uri gives the empty item, so callers need not check.
        return CacheItem.empty();
    }

    default void setListener(AudioCacheListener listener) {
    }

    default void setCached(String uri, boolean flag) {
    }

    default void setState(String uri, CacheState status) {
    }

    default void setProgressStatus(String uri, int progress, CacheState status) {
    }

    default void setSavedPosition(String uri, int progress) {
    }

    default void setPath(String uri, String filepath) {
    }

    default String getCacheDirPath() {
        return "";
    }

    default String getTempPath(String uri) {
        return "";
    }

    default String getPath(String uri) {
        return "";
    }

    default CacheState getState(String uri) {
        // NONE for a uri the cache does not know.
        return CacheState.NONE;
    }

    default int getSavedPosition(String uri) {
        // -1 means no saved position; 0 is a real position at the start of the track.
        return -1;
    }

    default boolean isCached(String uri) {
        return false;
    }

    default boolean contains(String uri) {
        return false;
    }

    default String createPath(String uri) {
        return "";
    }
}
