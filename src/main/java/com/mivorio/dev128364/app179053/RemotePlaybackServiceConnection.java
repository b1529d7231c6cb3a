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
            Podcast3864.access$3000();

            if(podcast.playlist != null && podcast.audioService != null){
                Playlist activeList = podcast.audioService.getPlaylist();
                if(activeList == null || activeList.size() == 0){
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.setPlayerType(2);

                    podcast.audioService.setTag(Podcast3864.access$4000());
                } else if(podcast.playlist.matches(activeList)) {
                    podcast.playlist = activeList;
                    podcast.audioService.setPlayerType(2);
                    podcast.audioService.setTag(Podcast3864.access$4000());
                    Podcast3864.access$4000();
                    
                    PodcastListAdapter adapter = (PodcastListAdapter)podcast.getListAdapter();
                    if(adapter != null)
                    	adapter.setPlaylist(activeList);
                }

                Podcast3864.access$4000();
                Podcast3864.access$5900(podcast);
                
                if(podcast.pendingPlaybackSync) {
                	Podcast3864.access$6500(podcast);
                	Podcast3864.access$6600(podcast);
                }
            }

            podcast.invalidateOptionsMenu();
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            podcast.playerBound = false;
        }
    }
