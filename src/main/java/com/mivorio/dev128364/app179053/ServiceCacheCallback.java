package com.mivorio.dev128364.app179053;

import java.io.File;

/** AudioCacheService's listener on its store: broadcasts each state change; also fixes the cache folder. */
final class ServiceCacheCallback implements AudioCacheListener {
    private final AudioCacheService service;

    ServiceCacheCallback(AudioCacheService service) {
        this.service = service;
        // Sets a static shared by every cache. External storage can return null when unavailable,
        // so app-internal files are used instead.
        File dir = service.getExternalFilesDir(null);
        if (dir == null) dir = service.getFilesDir();
        AudioCacheMap.cacheDir = new File(dir, "audio_cache").getPath();
    }

    @Override
    public final void onStatusChanged(String uri, CacheState status) {
        service.broadcastStatusChange(uri, status);
    }
}
