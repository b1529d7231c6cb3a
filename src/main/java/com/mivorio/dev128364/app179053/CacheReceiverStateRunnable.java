/*
 * Re-shows an episode's status and then refreshes its views. It prefers playing or paused from the
 * audio service, when that service is bound and the episode is loaded. Otherwise it uses the cache
 * service's state for the episode's audio URI.
 */
package com.mivorio.dev128364.app179053;

/** Posted 4.5 s after "deleted" is shown on Podcast3865_Episode: shows the episode's state again. */
final class CacheReceiverStateRunnable implements Runnable {
    final Podcast3865_Episode$AudioCacheServiceReceiver receiver;

    CacheReceiverStateRunnable(Podcast3865_Episode$AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        Podcast3865_Episode episode = receiver.episode;
        if (episode.audioService != null && episode.isLoaded() && episode.audioService.isPlaying()) {
            episode.showCacheState(CacheState.PLAYING);
        } else if (episode.audioService != null && episode.isLoaded() && episode.audioService.isPaused()) {
            episode.showCacheState(CacheState.PAUSED);
        } else if (episode.audioCacheService != null) {
            episode.showCacheState(episode.audioCacheService.getState(episode.getAudioUri()));
        }
        // Runs even when neither service is bound, so the views refresh without a new state.
        episode.updateViews();
    }
}
