/*
 * Gives the list screen's playlist to the bound player service. If the service has no playlist, it
 * receives this one. If it holds the same playlist, the screen adopts the service's copy. A
 * different active playlist is left alone. It then starts the refresh task and, if a sync was
 * requested, restores playback.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
		final Podcast2444 podcast;

		PlaybackServiceConnection(Podcast2444 podcast) {
			this.podcast = podcast;
		}

		@Override
		public final void onServiceConnected(ComponentName className, IBinder service) {
            podcast.audioService = (AudioService)((ServiceBinder)service).getService();
            podcast.audioServiceBound = true;

            if(podcast.playlist != null && podcast.audioService != null){
                Playlist activeList = podcast.audioService.getPlaylist();
                // A null or empty active playlist means the player holds nothing, so this playlist
                // can be installed without replacing another.
                if(activeList == null || activeList.size() == 0){
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.setPlayerType(2);

                    podcast.audioService.setTag(Podcast2444.getTag());
                } else if(podcast.playlist.isSamePlaylist(activeList)) {
                    // Adopting the service's instance keeps the screen and adapter on the same
                    // playlist object the player uses.
                    podcast.playlist = activeList;
                    podcast.audioService.setPlayerType(2);
                    podcast.audioService.setTag(Podcast2444.getTag());

                    PodcastListAdapter adapter = (PodcastListAdapter)podcast.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(activeList);
                }

                podcast.startRefreshTask();

                // needsPlaylistSync is cleared only after restorePlayback runs, so each request
                // restores once.
                if(podcast.needsPlaylistSync) {
                    Podcast2444.restorePlayback(podcast);
                    podcast.needsPlaylistSync = false;
                }
            }

            // The menu is rebuilt even when no playlist exists, because the bound state has
            // changed.
            podcast.invalidateOptionsMenu();
		}

		@Override
		public final void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; audioService keeps its reference.
            podcast.audioServiceBound = false;
		}
	}
