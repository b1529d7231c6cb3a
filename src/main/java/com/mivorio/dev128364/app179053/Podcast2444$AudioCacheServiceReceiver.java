/*
 * Keeps the Podcast2444 screen in step with the audio cache's broadcasts, told apart by action
 * string. Status changes and cache reloads repaint the list; a finished or already-cached download
 * of an entry in the screen's playlist can start playback; deletions of listed files and cache
 * errors are shown as toasts.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast2444$AudioCacheServiceReceiver extends BroadcastReceiver {
	final Podcast2444 activity;

	public Podcast2444$AudioCacheServiceReceiver(Podcast2444 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			// Redrawing re-reads every row; a null adapter is skipped.
			BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED".equals(action) ||
				"com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
			if (uri != null && uri.length() > 0) {
				int index = -1;
				if (this.activity.playlist != null) {
					index = this.activity.playlist.indexOfUri(uri);
				}
				// Playback starts only when the file belongs to the current playlist and the
				// sender asked for autoplay; index -1 means the uri is not listed or there is no
				// playlist.
				if (index != -1 && intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false)) {
					// Play the file now that it is in the cache.
					if (this.activity.audioService != null) {
						// A bound service is handed this playlist first, so the track index in the
						// intent refers to the same list.
						this.activity.audioService.setPlaylist(this.activity.playlist);
						this.activity.audioService.setPlayerType(2);
					}
					Intent audioIntent = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, this.activity,
							AudioService.class);
					audioIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", index);
					audioIntent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
					this.activity.startService(audioIntent);
					this.activity.startAudioService();
				}
			}
		} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED".equals(action)) {
			String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
			if (uri != null && uri.length() > 0 && this.activity.playlist != null && this.activity.playlist.indexOfUri(uri) != -1) {
				// Notify the user that a downloaded file has been deleted.
				Toast.makeText(this.activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
			}
		} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED".equals(action)) {
			// The cache has been reloaded: check the playlist's entries against it and repaint them.
			String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
			// Any other cache filename is ignored.
			if ("Podcast2444_cache.dat".equals(filename)) {
				this.activity.startRefreshTask();
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR".equals(action)) {
			String errorMessage = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
			// Missing or empty messages show nothing.
			if (errorMessage != null && errorMessage.length() > 0) {
				Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
}
