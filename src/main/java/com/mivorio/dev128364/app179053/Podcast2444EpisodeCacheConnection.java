/*
 * Connects the episode screen to the audio cache service. On connect it loads the cache file,
 * reads the cache state of this episode's track, and shows the saved position unless the player
 * already has the track loaded. It then refreshes the views. On disconnect it drops the service
 * reference.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Podcast2444EpisodeCacheConnection implements ServiceConnection {
        final Podcast2444_Episode episode;

        Podcast2444EpisodeCacheConnection(Podcast2444_Episode episode) {
            this.episode = episode;
        }

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            episode.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
            episode.audioCacheBound = true;

            // A null service skips all setup, although audioCacheBound has already been set to
            // true.
            if(episode.audioCacheService != null){
                episode.audioCacheService.loadCache("Podcast2444_cache.dat");

                if(episode.playlist != null) {
                    AudioItem track = episode.playlist.getItem(episode.trackIndex);
                    // If no item comes back for trackIndex, only updateViews runs.
                    if(track != null){
                        //Update contextual cache status
                        episode.readCacheState(track.getId());

                        boolean current = (episode.audioService != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()));

                        //If track is not already loaded in the player, load it
                        boolean loaded = current && episode.audioService.getCurrentIndex() == episode.trackIndex;
                        // A track already loaded in the player gets its position from the player
                        // through the progress updater, so the saved cache position is shown only
                        // otherwise.
                        if(!loaded)
                            episode.showSavedPosition(track.getId());
                    }
                    episode.updateViews();
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            episode.audioCacheBound = false;
            episode.audioCacheService = null;
        }
}
