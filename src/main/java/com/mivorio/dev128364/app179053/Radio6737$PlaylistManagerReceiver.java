/*
 * Applies results from the playlist manager service to Radio6737. A loaded or expanded playlist is
 * read back from the manager's static current playlist. It gets repeat mode OFF and the radio's
 * play order, and is then pushed into the radio, its list and the playback service. Only the
 * loaded case also saves the playlist and may restart the time blink. A not-loaded result makes
 * the radio expand the playlist instead, and an expansion error hides the refresh progress.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio6737$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio6737 radio;
	
	public Radio6737$PlaylistManagerReceiver(Radio6737 radio)
	{
		this.radio = radio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is computed before radio.playlist is replaced. The service only switches to the
			// new playlist if it had none, or if it was on the same playlist as the old one.
			boolean changeAudioServicePlaylist = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));
			//	Copy over the properties that should carry over
			RepeatMode repeatMode = RepeatMode.OFF;
			PlayOrder changeListener = radio.getPlaylistMode();
			//	Switch over to the loaded playlist
			Playlist loadedPlaylist = Radio6737_PlaylistManager.getCurrentPlaylist();
			// A null current playlist leaves the radio and the service untouched.
			if(loadedPlaylist != null) {
				radio.playlist = loadedPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlayOrder(changeListener);
				radio.updateServicePlaylist(radio.playlist);
				radio.refreshList(radio.getListView());
				// Only this loaded path saves through the radio; the expanded path below does not
				// save here.
				radio.savePlaylist();
				if(changeAudioServicePlaylist) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.setPlayerType(3);
				}
				radio.updatePlaybackUi();
				// A paused service on this playlist resumes blinking the time, because
				// updatePlaybackUi runs before this check.
				if(radio.audioService != null && radio.isPlayingCurrentPlaylist() && radio.audioService.getState() == PlayerState.Paused) {
					radio.startTimeBlink();	
				}
			}
		} else if ("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			//	Cached playlist not found/invalid... call expand
			radio.expandPlaylist();
		} else if ("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same rule as the loaded case: this is decided against the old playlist before it is
			// replaced.
			boolean changeAudioServicePlaylist = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));
			//	Copy over the properties that should carry over
			RepeatMode repeatMode = RepeatMode.OFF;
			PlayOrder changeListener = radio.getPlaylistMode();
			//	Switch over to the loaded playlist
			Playlist loadedPlaylist = Radio6737_PlaylistManager.getCurrentPlaylist();
			if(loadedPlaylist != null) {
				radio.playlist = loadedPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlayOrder(changeListener);
				radio.updateServicePlaylist(radio.playlist);
				radio.refreshList(radio.getListView());
				if(changeAudioServicePlaylist) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.setPlayerType(3);
				}
			}
			// Progress is hidden even when no expanded playlist was available.
			radio.hideRefreshProgress();
		} else if("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			
		} else if("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.ERROR".equals(action)) {
			String currentStatus = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");
			if(currentStatus != null) {
				// valueOf throws for a status name that is not a PlaylistStatus constant; only
				// ERROR_EXPANDING gets a response here.
				PlaylistStatus status = PlaylistStatus.valueOf(currentStatus);
				switch(status) {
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
