/*
 * Reacts to audio cache broadcasts for a Podcast3864 activity. Status changes and a reloaded cache
 * repaint the list, a finished or already cached download can start playback of that track, and
 * deletions and errors are shown as toasts. Each handler reads the activity's playlist and adapter
 * directly, so it must run while that activity is alive.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast3864$AudioCacheServiceReceiver extends BroadcastReceiver {
		final Podcast3864 activity;

		public Podcast3864$AudioCacheServiceReceiver(Podcast3864 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
				// Repaints the list so each row can show the new cache state.
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED".equals(action) ||
					"com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
				if (uri != null && uri.length() > 0) {
					// Stays -1 when there is no playlist or the URI is not one of its tracks, so
					// cache events for other playlists are ignored.
					int index = -1;
					if (this.activity.playlist != null) {
						index = this.activity.playlist.indexOfUri(uri);
					}
					if (index != -1) {
						boolean autoplay = intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
						// Autoplay is opt-in per broadcast; with the default of false the track is
						// only left in the cache.
						if (autoplay) {
							// Play the file now that it is in the cache.
							if (this.activity.audioService != null) {
								this.activity.audioService.setPlaylist(this.activity.playlist);
								this.activity.audioService.setPlayerType(2);
								this.activity.audioService.setTag(Podcast3864.getTag());
							}
							Intent audioIntent = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, this.activity,
									AudioService.class);
							audioIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", index);
							audioIntent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
							this.activity.startService(audioIntent);
							this.activity.startPlayer();
						}
					}
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
				if (uri != null && uri.length() > 0) {
					int index = -1;
					if (this.activity.playlist != null) {
						index = this.activity.playlist.indexOfUri(uri);
						// Only deletions of tracks in the current playlist are reported to the
						// user.
						if (index != -1) {
							// Notify the user that a downloaded file has been
							// deleted.
							Toast.makeText(this.activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
						}
					}
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED".equals(action)) {
				// The downloaded media cache has been reloaded. Update the
				// current playlist's indexes in the cache and repaint the
				// play list entries.
				final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
				// Only the cache file with this name triggers a refresh; reloads of other cache
				// files are ignored.
				if (filename != null && filename.equals("Podcast3864_cache.dat")) {
					// Update the current playlist's indexes in the cache.
					activity.startTrackInfoTask();

					// Repaint the play list entries.
					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED".equals(action)) {
				// No notification required.
			} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR".equals(action)) {
				final String errorMessage = intent
						.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
				// A missing or empty message produces no toast.
				if (errorMessage != null && errorMessage.length() > 0) {
					Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
