/*
 * Receiver owned by Podcast3866 for its playlist manager's broadcasts. On a loaded or expanded
 * result, it takes the playlist from Podcast3866_PlaylistManager.getCurrentPlaylist, keeps the
 * activity's repeat mode and play order, syncs the service, redraws the list and may hand the
 * playlist to the audio service. A NOT_LOADED result starts an expansion, so a missing or stale
 * file falls back to building the playlist. ERROR_EXPANDING and every expanded result hide the
 * refresh progress.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	public class Podcast3866$PlaylistManagerReceiver extends BroadcastReceiver {
		final Podcast3866 activity;

		public Podcast3866$PlaylistManagerReceiver(Podcast3866 p_activity) {
			super();
			this.activity = p_activity;
		}

		@Override
		public void onReceive(Context _context, Intent _intent) {
			// True only when the service is bound and holds no playlist or the same playlist as
			// the activity, checked before the activity's playlist is replaced.
			boolean startAfterLoad = false;
			
			final String action = _intent.getAction();
			if ("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				if (activity.audioService == null) {
					startAfterLoad = false;
				} else if  (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
					startAfterLoad = true;
				}

				// Save existing value
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder listener = activity.getPlayOrder();
				
				Playlist loaded = Podcast3866_PlaylistManager.getCurrentPlaylist();
				if  (loaded != null) {
					
					// Copy and set state in loaded playlist
					activity.playlist = loaded;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(listener);
					activity.syncServicePlaylist(activity.playlist);
					
					activity.populateList(activity.getListView());
	
					activity.savePlaylist();
	
					if (startAfterLoad) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.setPlayerType(2);
					}
	
					activity.invalidateOptionsMenu();			
				}				
			} else if ("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// Nothing loaded, because the file was missing, stale or unreadable, so the
				// playlist is rebuilt instead.
				activity.expandPlaylist();
			} else if ("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				
				if (activity.audioService == null) {
					startAfterLoad = false;
				} else if  (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
					startAfterLoad = true;
				}
				
				// Save existing value
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder listener = activity.getPlayOrder();
				
				Playlist expanded = Podcast3866_PlaylistManager.getCurrentPlaylist();
				if  (expanded != null) {
					// Copy and set state in loaded playlist
					activity.playlist = expanded;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(listener);
					activity.syncServicePlaylist(activity.playlist);
					
					activity.populateList(activity.getListView());
	
					if (startAfterLoad) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.setPlayerType(2);
					}			
	
					activity.invalidateOptionsMenu();
					
				}				
	
				// Runs even when no expanded playlist was available.
				activity.hideRefreshProgress();
			} else if ("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				
			} else if ("com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusName = _intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");
				if (statusName != null) {
					// valueOf throws for a name that matches no constant. Only ERROR_EXPANDING has
					// an effect here.
					PlaylistStatus status = PlaylistStatus.valueOf(statusName);
					
					switch (status) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();							
						break;
						
					default:
						break;
					}					
				}

			}
			
		}

	}
