/*
 * Links Radio6734 to AudioService when the bind completes and reconciles their playlists. A
 * service with no playlist, or an empty one, receives the local list. A service holding the same
 * playlist has its list adopted by the screen and the list adapter. A different non-empty service
 * playlist is left as it is.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioServiceConnection implements ServiceConnection {
	final Radio6734 radio;

	RadioServiceConnection(final Radio6734 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		radio.serviceBound = true;
		radio.updatePlaybackUi();
		// A paused playback of this screen's own playlist restarts the time blink, so the pause
		// shows again after rebinding.
		if (radio.audioService != null && radio.isCurrentPlaylistPlaying() && radio.audioService.getState() == PlayerState.Paused) {
			radio.startTimeBlink();
		}
		if (radio.playlist != null && radio.audioService != null) {
			final Playlist servicePlaylist = radio.audioService.getPlaylist();
			// In both the push and adopt branches the player type is set to 3 and auto start is
			// turned off.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				// Send locally loaded list to service
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.setPlayerType(3);
				radio.audioService.setAutoStart(false);
			} else if (radio.playlist.isSamePlaylist(servicePlaylist)) {
				// Use the audio service playlist instead of the local one
				radio.playlist = servicePlaylist;
				radio.audioService.setPlayerType(3);
				radio.audioService.setAutoStart(false);
				final PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the bound flag is cleared here.
		radio.serviceBound = false;
	}
}
