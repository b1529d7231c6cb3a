/*
 * Mirrors audio service broadcasts onto a Podcast3864 activity. State changes repaint the list,
 * position updates move the progress bar and time text, and errors are passed to the activity.
 * Every broadcast is ignored while the activity is not playing its playlist.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast3864$AudioServiceReceiver extends BroadcastReceiver {
		final Podcast3864 activity;

		public Podcast3864$AudioServiceReceiver(Podcast3864 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (this.activity.isPlayingPlaylist()) {
				if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action)) {
					String state = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
					int playerType = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
					BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action)) {
					// Position updates are dropped when there is no progress bar; the same value
					// feeds both the bar and the formatted time text.
					if (this.activity.progressBar != null) {
						int position = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
						this.activity.progressBar.setProgress(position);
						this.activity.setCurrentTimeText(FormatUtils.formatTime(position));
					}
				} else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action)) {
					// No notification required.
				} else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action)) {
					final String errorMessage = intent
							.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
					// Unlike the cache receiver, an empty message is still passed on; only null is
					// skipped.
					if (errorMessage != null) {
						this.activity.showAudioServiceError(errorMessage);
					}
				}
			}
		}
	}
