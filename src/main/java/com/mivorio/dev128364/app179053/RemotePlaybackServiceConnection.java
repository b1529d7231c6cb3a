/*
 * Binds the Podcast3864 screen to the player service. A player with no playlist receives this
 * screen's playlist, player type 2 and tag. A player already holding the same playlist is adopted,
 * given the type and tag again, and the adapter is switched to its list. Any other playlist is
 * left in place. Afterwards the track info task starts, and a pending playback sync runs once.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RemotePlaybackServiceConnection implements ServiceConnection {
        final Podcast3864 podcast;

        RemotePlaybackServiceConnection(Podcast3864 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            podcast.audioService = (AudioService)((ServiceBinder)service).getService();
            podcast.playerBound = true;

            if(podcast.playlist != null && podcast.audioService != null){
                Playlist activeList = podcast.audioService.getPlaylist();
                // A null playlist or one of size 0 counts as nothing loaded.
                if(activeList == null || activeList.size() == 0){
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.setPlayerType(2);

                    podcast.audioService.setTag(Podcast3864.getTag());
                } else if(podcast.playlist.isSamePlaylist(activeList)) {
                    // Adopting the active instance keeps the screen, the adapter and the player on
                    // one playlist object.
                    podcast.playlist = activeList;
                    podcast.audioService.setPlayerType(2);
                    podcast.audioService.setTag(Podcast3864.getTag());
                    
                    PodcastListAdapter adapter = (PodcastListAdapter)podcast.getListAdapter();
                    if(adapter != null)
                    	adapter.setPlaylist(activeList);
                }

                podcast.startTrackInfoTask();
                
                // pendingPlaybackSync is reset only after restorePlayback, so each request
                // restores once.
                if(podcast.pendingPlaybackSync) {
                	Podcast3864.restorePlayback(podcast);
                	podcast.pendingPlaybackSync = false;
                }
            }

            // This runs even without a playlist, so the menu reflects the new binding.
            podcast.invalidateOptionsMenu();
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            // Only playerBound marks the loss; audioService keeps its reference.
            podcast.playerBound = false;
        }
    }
