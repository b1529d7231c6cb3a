/*
 * Handles binding of the episode screen to the audio cache service. On connect it stores the
 * service, loads the cache file and, for the current track, reads its cache state and may show its
 * saved position before refreshing views. On disconnect it clears the reference and the bound
 * flag.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Podcast3866EpisodeCacheConnection implements ServiceConnection {

	Podcast3866EpisodeCacheConnection(Podcast3866_Episode podcast) {
        this.episode = podcast;
    }

    public void onServiceConnected(ComponentName name, IBinder iservice) {
        // The bound flag is set even if getService returns null.
        episode.audioCacheService = (AudioCacheService)((ServiceBinder)iservice).getService();
        episode.audioCacheBound = true;
        if (episode.audioCacheService != null) {
            episode.audioCacheService.loadCache("Podcast3866_cache.dat");
            if (episode.playlist != null) {
                AudioItem item = episode.playlist.getItem(episode.trackIndex);
                if (item != null) {
                    episode.readCacheState(item.getId());
                    if (episode.audioService != null) {
                        // The saved position is shown only when the player is absent or is on
                        // another playlist or track; otherwise the live position applies.
                        boolean bChanged = !episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) || episode.audioService.getCurrentIndex() != episode.trackIndex;
                        if (bChanged) {
                            episode.showSavedPosition(item.getId());
                        }
                    } else {
                        episode.showSavedPosition(item.getId());
                    }
                }
                // Runs whenever a playlist exists, even if the track index yields no item.
                episode.updateViews();
            }
        }
    }

    public void onServiceDisconnected(ComponentName name) {
    	episode.audioCacheBound = false;
        episode.audioCacheService = null;
    }

    private final Podcast3866_Episode episode;
}
