package com.mivorio.dev128364.app179053;

/** Told when the cache state of a uri changes. */
public interface AudioCacheListener {
    /**
     * Called after the new state is stored, outside the cache's lock.
     */
    void onStatusChanged(String uri, CacheState status);
}
