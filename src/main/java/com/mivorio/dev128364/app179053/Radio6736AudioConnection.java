/*
 * Receives the audio service binding for Radio6736. It stores the service, refreshes the
 * now-playing display, and starts blinking when this playlist is paused. It then reconciles
 * playlists: if the service holds the same playlist, the activity and its adapter switch to the
 * service's copy. If the service holds none, the local playlist is sent to it.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ListAdapter;

final class Radio6736AudioConnection implements ServiceConnection {
	final Radio6736 radio;
	
	Radio6736AudioConnection(final Radio6736 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		radio.serviceBound = true;
		radio.updateNowPlaying();
		if (radio.audioService != null && radio.isPlayingThisPlaylist() && radio.audioService.getState() == PlayerState.Paused) {
			radio.startBlinking();
		}
		if (radio.playlist != null && radio.audioService != null) {
			final Playlist servicePlaylist = radio.audioService.getPlaylist();
			// A non-empty service playlist that differs from the local one is left as it is, and
			// neither side is changed.
			if (servicePlaylist != null && servicePlaylist.size() != 0) {
				if (radio.playlist.isSamePlaylist(servicePlaylist)) {
					radio.playlist = servicePlaylist;
					// Use the audio service playlist instead of the local one
					radio.audioService.setPlayerType(3);
					radio.audioService.setAutoStart(false);
					final ListAdapter adapter = radio.getListAdapter();
					// The cast requires the list adapter to be a PlaylistAdapter.
					if (adapter != null) {
						((PlaylistAdapter) adapter).setPlaylist(servicePlaylist);
					}
				}
			} else {
				// Send locally loaded list to service
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.setPlayerType(3);
				radio.audioService.setAutoStart(false);
			}
			// The pending refresh plays track 0 after the playlists are settled, then clears the
			// flag so it fires only once.
			if (radio.needsListRefresh) {
				radio.playTrack(0);
				radio.needsListRefresh = false;
			}
		}
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		radio.serviceBound = false;
	}
}
