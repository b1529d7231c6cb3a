package com.mivorio.dev128364.app179053;

/** Run when AsyncDeleteTask has deleted a cached file: clears the entry's downloaded flag and tells the screens. */
final class DeleteCompleteListener {
    private final AudioCacheService service;
    private final String uri;
    private final String path;

    DeleteCompleteListener(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    final void onDeleteComplete() {
        // Store updates are skipped when there is no store, but the broadcast is still sent.
        if (service.store != null) {
            service.store.setCached(uri, false);
            // READY rather than NONE: the entry stays known, just no longer downloaded.
            service.store.setState(uri, CacheState.READY);
        }
        service.broadcastDeleted(uri, path);
    }
}
