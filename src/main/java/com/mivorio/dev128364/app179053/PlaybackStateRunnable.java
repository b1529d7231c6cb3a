/*
 * Refreshes the episode screen's cache-state display and then its views. A live player state,
 * playing or paused, takes priority. Otherwise the state the cache service stores for the
 * episode's audio URI is shown, if that service is bound.
 */
package com.mivorio.dev128364.app179053;

final class PlaybackStateRunnable implements Runnable {

	PlaybackStateRunnable(Podcast3866_Episode$AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        if (receiver.episode.audioService != null) {
            if (receiver.episode.audioService.isPlaying()) {
            	receiver.episode.showCacheState(CacheState.PLAYING);
            } else if (receiver.episode.audioService.isPaused()) {
            	receiver.episode.showCacheState(CacheState.PAUSED);
            } else if (receiver.episode.audioCacheService != null) {
            	receiver.episode.showCacheState(receiver.episode.audioCacheService.getState(receiver.episode.getAudioUri()));
            }
        } else if (receiver.episode.audioCacheService != null) {
        	receiver.episode.showCacheState(receiver.episode.audioCacheService.getState(receiver.episode.getAudioUri()));
        }
        // Views are updated even when neither service is bound and no state was shown.
        receiver.episode.updateViews();
    }

    private final Podcast3866_Episode$AudioCacheServiceReceiver receiver;
}
