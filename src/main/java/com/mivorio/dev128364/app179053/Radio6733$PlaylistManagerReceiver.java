/*
 * Reacts to playlist manager broadcasts on the Radio6733 screen. A loaded or expanded playlist is
 * taken from the manager's static cache and given repeat OFF and the screen's play order, then
 * synced and shown in the list. It is handed to the audio service when that service has no
 * playlist or already plays the same one. A not-loaded result starts expansion, and expansion
 * errors hide the progress indicator.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio6733$PlaylistManagerReceiver extends BroadcastReceiver {
	
		final Radio6733 radio;

		public Radio6733$PlaylistManagerReceiver(Radio6733 radio) {
			super();
			this.radio = radio;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			boolean isPlaying = false;
			
			if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Computed before radio.playlist is replaced, so it compares the service's
				// playlist with the one shown before this load.
				isPlaying = radio.audioService != null &&
						(radio.audioService.getPlaylist() == null ||
						radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
				RepeatMode repeatMode = RepeatMode.OFF;
				PlayOrder playOrder = radio.getPlaylistMode();
				Playlist playlist = Radio6733_PlaylistManager.getCachedPlaylist();
				if (playlist != null) {
					radio.playlist = playlist;
					radio.playlist.setRepeatMode(repeatMode);
					radio.playlist.setPlayOrder(playOrder);
					radio.syncPlaylist(radio.playlist);
					radio.updateList(radio.getListView());
					// Only the loaded path calls savePlaylist here.
					radio.savePlaylist();
					if (isPlaying) {
						radio.audioService.setPlaylist(radio.playlist);
						radio.audioService.setPlayerType(3);
					}
					radio.refreshPlaybackUi();
					// Restarts the position timer when the service is paused on this playlist,
					// matching the Paused handling in the audio receiver.
					if (radio.audioService != null &&
							radio.isPlayingPlaylist() &&
							radio.audioService.getState() == PlayerState.Paused)
						radio.startPositionTimer();
				}
			} else if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// A missing, stale or unreadable file falls back to radio.expandPlaylist.
				radio.expandPlaylist();
			} else if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				isPlaying = radio.audioService != null &&
						(radio.audioService.getPlaylist() == null ||
						radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
				RepeatMode repeatMode = RepeatMode.OFF;
				PlayOrder playOrder = radio.getPlaylistMode();
				Playlist playlist = Radio6733_PlaylistManager.getCachedPlaylist();
				if (playlist != null) {
					radio.playlist = playlist;
					radio.playlist.setRepeatMode(repeatMode);
					radio.playlist.setPlayOrder(playOrder);
					radio.syncPlaylist(radio.playlist);
					radio.updateList(radio.getListView());
					if (isPlaying) {
						radio.audioService.setPlaylist(radio.playlist);
						radio.audioService.setPlayerType(3);
					}
				}
				// Hides progress even when the cache turned out empty.
				radio.hideProgress();
			} else if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			} else if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusString = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");
				if (statusString != null) {
					// valueOf throws if STATUS holds an unknown name; only ERROR_EXPANDING is
					// handled.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);
					switch (status) {
						case ERROR_EXPANDING:
							radio.hideProgress();
							break;
					}
				}
			}
		}
	}
