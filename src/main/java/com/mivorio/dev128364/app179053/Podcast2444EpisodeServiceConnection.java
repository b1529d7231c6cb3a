/*
 * Binds the episode screen to the player service and decides which playlist the player uses. If
 * the screen has a playlist, it installs it when the player holds none, adopts the player's copy
 * when they match, or replaces a different list only when that list is not preparing, playing or
 * paused. It then restarts progress if this track is the paused current one. Without a playlist,
 * it adopts the player's list when the player type is 2 and the owner class matches this screen's
 * class, then switches to that list's current track.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Podcast2444EpisodeServiceConnection implements ServiceConnection {
        final Podcast2444_Episode episode;

        Podcast2444EpisodeServiceConnection(Podcast2444_Episode episode) {
            this.episode = episode;
        }

        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            episode.audioService = (AudioService)((ServiceBinder)service).getService();
            // audioServiceBound is set only for a non-null service, and all setup below is skipped
            // for a null one.
            if(episode.audioService != null) {
                episode.audioServiceBound = true;

                //Get initial state
                episode.showPlayerState();
                // Every branch below runs after showPlayerState, so the first display shows the
                // player as it was found, before any playlist switch.
                if(episode.playlist != null) {
                    Playlist activeList = episode.audioService.getPlaylist();

                    //If there is no active list, or it is the same as ours, switch contexts
                    if(activeList == null || activeList.size() == 0){
                        episode.audioService.setPlaylist(episode.playlist);
                        episode.audioService.setPlayerType(2);
                    } else if(episode.playlist.isSamePlaylist(activeList)){
                        // Taking the service's instance keeps the episode on the same playlist
                        // object the player uses.
                        episode.playlist = activeList;
                    } else {
                        //A different list is active, so replace it only if it is not in use
                        PlayerState playerState = activeList.getState();
                        // Preparing, Playing and Paused count as in use; any other state lets this
                        // episode's playlist take over the player.
                        if(	playerState != PlayerState.Preparing && playerState != PlayerState.Playing && playerState != PlayerState.Paused){
                            episode.audioService.setPlaylist(episode.playlist);
                            episode.audioService.setPlayerType(2);
                        }
                    }
                    episode.invalidateOptionsMenu();

                    //If track is already loaded and paused and we are the match, resume playback
                    if(episode.audioService != null && episode.playlist.getCurrentIndex() == episode.trackIndex && episode.audioService.playerState == PlayerState.Paused) {
                        AudioItem currentItem = episode.playlist.getCurrentItem();
                        if(currentItem != null && currentItem.matches(episode.audioService.getCurrentItem()))
                            episode.startProgress();
                    }
                } else {
                    //Check if service is playing a playlist of the right class
                    Playlist currentList = episode.audioService.getPlaylist();
                    if(currentList != null && currentList.size() > 0 && episode.audioService.getPlayerType() == 2){
                        String activityName = episode.getClass().getName();
                        // The owner class matches by equality or by being a substring of this
                        // screen's class name, so any class name that contains the owner string
                        // also matches.
                        if(activityName.equals(currentList.getOwnerClass()) || activityName.contains(currentList.getOwnerClass())){
                            episode.playlist = currentList;

                            // switchTrack gets the adopted list's current index, so the screen
                            // moves to whatever track the player holds.
                            episode.switchTrack(episode.playlist.getCurrentIndex());

                            return;
                        }
                    }
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            // Both the flag and the reference are cleared, so later null checks on audioService
            // stop using the lost service.
            episode.audioServiceBound = false;
            episode.audioService = null;
        }

    }
