/*
 * Connects the Podcast3864 screen to the audio cache service. On connect it loads this screen's
 * cache file, enables autostart when the player holds this playlist, gives the list adapter the
 * cache and starts the track info task. On disconnect it clears the service and the adapter's
 * cache source.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RemoteCacheServiceConnection implements ServiceConnection {
        final Podcast3864 podcast;

        RemoteCacheServiceConnection(Podcast3864 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            // The binder must be a ServiceBinder holding an AudioCacheService, or the casts throw.
            podcast.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
            podcast.audioCacheBound = true;

            // loadCache gets this screen's own file name, so its entries are kept apart from
            // Podcast2444's cache file.
            podcast.audioCacheService.loadCache("Podcast3864_cache.dat");

            if(podcast.audioService != null && podcast.playlist != null){
                if(podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))
                    podcast.audioService.setAutoStart(true);
            }

            PodcastListAdapter adapter = (PodcastListAdapter)podcast.getListAdapter();
            if(adapter != null){
                adapter.setCacheSource(podcast.audioCacheService);
            }
            
            // startTrackInfoTask runs last, after the adapter has the cache source.
            podcast.startTrackInfoTask();
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            podcast.audioCacheBound = false;

            podcast.audioCacheService = null;
            
            PodcastListAdapter adapter = (PodcastListAdapter)podcast.getListAdapter();
            if(adapter != null){
                adapter.setCacheSource(null);
            }
        }
}
