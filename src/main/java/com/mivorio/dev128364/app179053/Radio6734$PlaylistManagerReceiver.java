/*
 * Reacts to results from the playlist manager service. On load or expansion it reads the new list
 * from the manager's static current playlist, sets repeat off and the activity's play order,
 * passes the list to the service, and refreshes the list view. When the player had no playlist or
 * the same one, the player gets the new list too. A failed load triggers expansion, and a finished
 * or failed expansion hides the progress indicator.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts from the PlaylistManager.
 */
public class Radio6734$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio6734 radio;

	public Radio6734$PlaylistManagerReceiver(Radio6734 radio) {
		super();

		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the playlist field is replaced, so it compares the player's playlist
			// with the old one; a player with no playlist counts too and is given the new list.
			boolean wasPlaying = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));

			RepeatMode mode = RepeatMode.OFF;
			PlayOrder order = radio.getPlaylistMode();
			// The manager assigns this static field just before sending the broadcast; if it is
			// null, the activity's playlist and the screen stay unchanged.
			Playlist playlist = Radio6734_PlaylistManager.getCurrentPlaylist();

			if (playlist != null) {
				radio.playlist = playlist; 
				radio.playlist.setRepeatMode(mode);
				radio.playlist.setPlayOrder(order);

				radio.applyPlaylistToService(radio.playlist);

				radio.updateListAdapter(radio.getListView());
				// Only the load path saves here; the expansion path below does not.
				radio.savePlaylist();
				
				// If the player holds this playlist, give it the new one
				if (wasPlaying) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.setPlayerType(3);
				}

				radio.updatePlaybackUi();

				if (radio.audioService != null && radio.isCurrentPlaylistPlaying()) {
					if (radio.audioService.getState() == PlayerState.Paused) {
						radio.startTimeBlink(); 
					}
				}
				
			}
		} else if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			radio.expandPlaylist();
			
		} else if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean wasPlaying = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));

			RepeatMode mode = RepeatMode.OFF;
			PlayOrder order = radio.getPlaylistMode();
			Playlist playlist = Radio6734_PlaylistManager.getCurrentPlaylist();

			if (playlist != null) {
				radio.playlist = playlist;
				radio.playlist.setRepeatMode(mode);
				radio.playlist.setPlayOrder(order);
				radio.applyPlaylistToService(radio.playlist);
				
				radio.updateListAdapter(radio.getListView());

				// If the player holds this playlist, give it the new one
				if (wasPlaying) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.setPlayerType(3);
				}

			}

			// Runs whether or not a playlist was found, so each expansion broadcast ends the
			// progress display.
			radio.hideProgressIndicator();
			
		} else if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

		} else if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.ERROR".equals(action)) {
			String strStatus = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");

			if (strStatus != null) {
				// The STATUS extra must be the name of a PlaylistStatus constant, because valueOf
				// throws on any other string.
				PlaylistStatus status = PlaylistStatus.valueOf(strStatus);

				switch (status) {
				case ERROR_EXPANDING:
					radio.hideProgressIndicator();
					break;
				default:
					break;
				}
			}
		}
	}
}
