/*
 * Applies the results of Radio43336_PlaylistManager to a Radio43336 screen. On a loaded or
 * expanded result it reads the playlist from the manager's static field, sets repeat mode OFF and
 * the screen's play order, and passes it to the service and the list view. It also gives the
 * playlist to the audio service when that service had no playlist or held the same one. A
 * not-loaded result starts an expansion, and both the expanded result and an ERROR_EXPANDING
 * status hide the refresh progress.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio43336$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Radio43336 radio;

    public Radio43336$PlaylistManagerReceiver(Radio43336 pRadio) {
        radio = pRadio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Only this branch also saves the playlist and refreshes the playback UI; the expanded
        // branch further down does neither.
        if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean continueIfPlaying = false;

            if (radio.audioService != null) {
                // This is computed before radio.playlist is replaced, so it compares the service's
                // playlist with the old one. Playback carries over only when the service had no
                // playlist or was using the playlist being replaced.
                continueIfPlaying =
                        radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist);
            }

            // Copy in the current playback mode options then load the new playlist
            RepeatMode repeatMode = RepeatMode.OFF;
            PlayOrder playOrder =
                    radio.getPlaylistMode();

            // The broadcast carries only the file name; the playlist itself comes from the
            // manager's static field, which the manager sets before sending.
            Playlist newPlaylist = Radio43336_PlaylistManager.getCurrentPlaylist();

            if (newPlaylist != null) {
                radio.playlist = newPlaylist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlayOrder(playOrder);

                radio.updateServicePlaylist(radio.playlist);
                radio.updateListAdapter(radio.getListView());
                radio.savePlaylist();

                if (continueIfPlaying) {
                    // continueIfPlaying can be true only if audioService was non-null when it was
                    // computed, which this call depends on.
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.setPlayerType(3);
                }

                // Force a refresh
                radio.updatePlaybackUi();

                // After the forced refresh, a track of this list that is left paused gets its
                // blinking time display back.
                if (radio.audioService != null && radio.isPlayingThisPlaylist()) {
                    // If leaving the song paused, reflect it.
                    if (radio.audioService.getState() == PlayerState.Paused) {
                        radio.startTimeBlink();
                    }
                }

            }
        } else if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Try expanding
            radio.expandPlaylist();
        } else if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // The current playlist needs to be copied in so audio playback can resume.
            boolean continueIfPlaying = false;

            if (radio.audioService != null) {
                continueIfPlaying =
                        radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist);
            }

            // Copy in the current playback mode options then load the new playlist
            RepeatMode repeatMode = RepeatMode.OFF;
            PlayOrder playOrder =
                    radio.getPlaylistMode();

            // If the manager holds no playlist, nothing is applied, but the refresh progress is
            // still hidden below.
            Playlist newPlaylist = Radio43336_PlaylistManager.getCurrentPlaylist();

            if (newPlaylist != null) {
                radio.playlist = newPlaylist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlayOrder(playOrder);

                radio.updateServicePlaylist(radio.playlist);
                radio.updateListAdapter(radio.getListView());

                if (continueIfPlaying) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.setPlayerType(3);
                }

            }

            // This sits outside the null check, so every PLAYLIST_EXPANDED broadcast hides the
            // progress indicator.
            radio.hideRefreshProgress();
        } else if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.ERROR".equals(action)) {
            String newStatus = intent
                    .getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");
            if (newStatus != null) {
                // valueOf throws IllegalArgumentException for an unknown STATUS name. Only
                // ERROR_EXPANDING has an effect here, and every other error status is ignored.
                PlaylistStatus status = PlaylistStatus.valueOf(newStatus);
                switch (status) {
                    case ERROR_EXPANDING:
                        radio.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
