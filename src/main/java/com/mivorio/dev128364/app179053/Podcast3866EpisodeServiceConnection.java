/*
 * Connects the episode screen to the audio playback service and reconciles their playlists. If the
 * screen has a playlist, it is pushed to the service with player type 2 when the service's
 * playlist is empty or is another playlist that is not active. When both match, the screen takes
 * the service's copy. Progress resumes for a paused current track. Without a screen playlist, the
 * screen adopts the service's playlist when the player type is 2 and the owner class matches, then
 * switches to its current index.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Podcast3866EpisodeServiceConnection implements ServiceConnection {

	Podcast3866EpisodeServiceConnection(Podcast3866_Episode podcast) {
        this.episode = podcast;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        episode.audioService = (AudioService) ((ServiceBinder) service).getService();
        if (episode.audioService != null) {
            episode.audioServiceBound = true;
            episode.showPlayerState();
            if (episode.playlist != null) {
                Playlist track = episode.audioService.getPlaylist();
                if (track == null || track.size() == 0) {
                	episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.setPlayerType(2);
                } else if (episode.playlist.isSamePlaylist(track)) {
                    // The screen and the service then hold the same Playlist reference.
                    episode.playlist = track;
                } else if (track.getState() != PlayerState.Preparing
                		&& track.getState() != PlayerState.Playing
                		&& track.getState() != PlayerState.Paused) {
                	episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.setPlayerType(2);
                }
                episode.invalidateOptionsMenu();
                // Progress restarts only if the service is paused on this screen's track and its
                // current item matches the playlist's.
                if (episode.audioService != null && episode.playlist.getCurrentIndex() == episode.trackIndex && episode.audioService.playerState == PlayerState.Paused) {
                    AudioItem current = episode.playlist.getCurrentItem();
                    if (current != null && current.matches(episode.audioService.getCurrentItem())) {
                    	episode.startProgress();
                    }
                }
                return;
            }
            Playlist playlist = episode.audioService.getPlaylist();
            if (playlist != null && playlist.size() > 0 && episode.audioService.getPlayerType() == 2) {
                String s = episode.getClass().getName();
                // The owner matches if this class name equals the owner string or contains it.
                if (s.equals(playlist.getOwnerClass())
                		|| s.contains(playlist.getOwnerClass())) {
                    episode.playlist = playlist;
                    episode.switchTrack(episode.playlist.getCurrentIndex());
                    return;
                }
            }
        }
    }

    public void onServiceDisconnected(ComponentName name) {
    	episode.audioServiceBound = false;
        episode.audioService = null;
    }

    private final Podcast3866_Episode episode;
}
