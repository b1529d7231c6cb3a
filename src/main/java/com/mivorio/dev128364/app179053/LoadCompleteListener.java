package com.mivorio.dev128364.app179053;

/** The listener AudioCacheService puts on a freshly loaded store: broadcasts each state change. */
final class LoadCompleteListener implements AudioCacheListener {
    private final AudioCacheService service;

    LoadCompleteListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public final void onStatusChanged(String uri, CacheState status) {
        // Every change goes out with the item's uri.
        service.broadcastStatusChange(uri, status);
    }
}
