/*
 * Refreshes the episode's cache state display through its receiver, then updates its views. Live
 * player state comes first: playing shows PLAYING and paused shows PAUSED. Otherwise the cache
 * service's stored state for the episode's audio URI is shown.
 */
package com.mivorio.dev128364.app179053;

final class ReceiverStateUpdater implements Runnable {
        final Podcast2444_Episode.AudioCacheServiceReceiver receiver;

        ReceiverStateUpdater(Podcast2444_Episode.AudioCacheServiceReceiver r) {
            receiver = r;
        }

        @Override
        public final void run() {
            if(receiver.episode.audioService != null){
                // Player state is checked before the cache, so an active track shows its live
                // state rather than its stored cache state.
                if(receiver.episode.audioService.isPlaying())
                    receiver.episode.showCacheState(CacheState.PLAYING);
                else if(receiver.episode.audioService.isPaused())
                    receiver.episode.showCacheState(CacheState.PAUSED);
                else if(receiver.episode.audioCacheService != null)
                    receiver.episode.showCacheState(receiver.episode.audioCacheService.getState(receiver.episode.getAudioUri()));
            } else if(receiver.episode.audioCacheService != null) {
                // With no player bound, only the stored cache state is available; with neither
                // service bound, only updateViews runs.
                receiver.episode.showCacheState(receiver.episode.audioCacheService.getState(receiver.episode.getAudioUri()));
            }

            //Refresh media controls
            receiver.episode.updateViews();
        }
    }
