package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3864$PlaylistManagerReceiver extends BroadcastReceiver {
		final Podcast3864 activity;

		public Podcast3864$PlaylistManagerReceiver(Podcast3864 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Point the audio service at the new playlist unless it is
				// playing a different one.
				boolean resetPlayer = !(this.activity.audioService == null
						|| this.activity.audioService.getPlaylist() != null
						&& !this.activity.audioService.getPlaylist().isSamePlaylist(
								this.activity.playlist));

				// resetPlayer was computed above against the playlist the activity still holds,
				// which is replaced just below. Its true case also guarantees audioService is
				// non-null where it is used.
				RepeatMode repeatMode = Podcast3864.getRepeatMode();
				PlayOrder playOrder = this.activity.getPlayOrder();
				Playlist newPlaylist = Podcast3864_PlaylistManager.getPlaylist();
				if (newPlaylist != null) {
					this.activity.playlist = newPlaylist;
					// Restore the playlist options that were selected the last
					// time the playlist was active.
					this.activity.playlist.setRepeatMode(repeatMode);
					// The activity's current repeat mode and play order overwrite whatever the
					// loaded playlist carried.
					this.activity.playlist.setPlayOrder(playOrder);
					this.activity.syncPlaylist(this.activity.playlist);
					this.activity.updateList(this.activity.getListView());

					// Only the LOAD path saves here. The expanded playlist is not saved by this
					// receiver.
					this.activity.savePlaylist();

					if (resetPlayer) {
						this.activity.audioService.setPlaylist(this.activity.playlist);
						this.activity.audioService.setPlayerType(2);
					}

					// Cause onPrepareOptionsMenu to be called so that the
					// options get sync'd.
					this.activity.invalidateOptionsMenu();
				}
			} else if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {
				// No saved playlist was loaded, so build it again.
				this.activity.expandPlaylist();
			} else if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action)) {
				// Point the audio service at the new playlist unless it is
				// playing a different one.
				boolean resetPlayer = !(this.activity.audioService == null
						|| this.activity.audioService.getPlaylist() != null
						&& !this.activity.audioService.getPlaylist().isSamePlaylist(
								this.activity.playlist));

				RepeatMode repeatMode = Podcast3864.getRepeatMode();
				PlayOrder playOrder = this.activity.getPlayOrder();
				Playlist newPlaylist = Podcast3864_PlaylistManager.getPlaylist();
				if (newPlaylist != null) {
					this.activity.playlist = newPlaylist;
					// Restore the playlist options that were selected the last
					// time the playlist was active.
					this.activity.playlist.setRepeatMode(repeatMode);
					this.activity.playlist.setPlayOrder(playOrder);
					this.activity.syncPlaylist(this.activity.playlist);
					this.activity.updateList(this.activity.getListView());

					if (resetPlayer) {
						this.activity.audioService.setPlaylist(this.activity.playlist);
						this.activity.audioService.setPlayerType(2);
					}

					// Cause onPrepareOptionsMenu to be called so that the
					// options get synchronized.
					this.activity.invalidateOptionsMenu();
				}

				// Hidden even when no playlist is available, so the indicator never stays up after
				// an expand finishes.
				this.activity.hideRefreshProgress();
			} else if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)) {
				// Nothing to do.
			} else if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.ERROR".equals(action)) {
				// Take down the refresh progress when expanding failed.
				String statusName = intent
						.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");
				// Only ERROR_EXPANDING takes down the refresh progress. The status extra must be a
				// PlaylistStatus name, or valueOf throws.
				if (statusName != null) {
					PlaylistStatus status = PlaylistStatus.valueOf(statusName);
					switch (status) {
					case ERROR_EXPANDING: {
						this.activity.hideRefreshProgress();
						break;
					}
					default: {
						// Ignore other errors.
					}
					}
				}
			}
		}
	}
