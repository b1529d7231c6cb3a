package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast2444$PlaylistManagerReceiver extends BroadcastReceiver {
	final Podcast2444 activity;

	public Podcast2444$PlaylistManagerReceiver(Podcast2444 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// A loaded list is saved again only when one was actually taken.
			if (this.takePlaylist()) {
				this.activity.savePlaylist();
			}
		} else if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved playlist was loaded, so build it again.
			this.activity.expandPlaylist();
		} else if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// The progress is hidden whether or not a list was available.
			this.takePlaylist();
			this.activity.hideRefreshProgress();
		} else if ("com.mivorio.dev128364.app179053.Podcast2444.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Take down the refresh progress when expanding failed.
			String statusName = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS");
			// Only expansion errors hide the progress. An unknown status name throws
			// IllegalArgumentException.
			if (statusName != null && PlaylistStatus.valueOf(statusName) == PlaylistStatus.ERROR_EXPANDING) {
				this.activity.hideRefreshProgress();
			}
		}
	}

	// Shows the playlist the manager loaded or expanded, with the options last chosen.
	private boolean takePlaylist() {
		// Point the audio service at the new playlist unless it is playing a different one.
		boolean resetPlayer = !(this.activity.audioService == null
				|| this.activity.audioService.getPlaylist() != null
				&& !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));

		// resetPlayer was computed before activity.playlist is replaced, so it compares against
		// the list shown until now. It is false whenever the service is unbound.
		Playlist newPlaylist = Podcast2444_PlaylistManager.getCurrentPlaylist();
		if (newPlaylist == null) {
			return false;
		}
		// The stored name must match a RepeatMode constant, or valueOf throws. The default is OFF.
		String repeatMode = this.activity.getSharedPreferences("com.mivorio.dev128364.app179053.SoundBoardActivity", Context.MODE_PRIVATE)
				.getString("REPEAT_MODE", RepeatMode.OFF.name());
		newPlaylist.setRepeatMode(RepeatMode.valueOf(repeatMode));
		newPlaylist.setPlayOrder(this.activity.getShuffleMode());
		this.activity.syncPlaylist(newPlaylist);
		this.activity.playlist = newPlaylist;
		this.activity.updateList(this.activity.getListView());

		// A true resetPlayer implies audioService is not null.
		if (resetPlayer) {
			this.activity.audioService.setPlaylist(this.activity.playlist);
			this.activity.audioService.setPlayerType(2);
		}

		// Cause onPrepareOptionsMenu to be called so that the options get synchronized.
		this.activity.invalidateOptionsMenu();
		return true;
	}
}
