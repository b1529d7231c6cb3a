/*
 * Relays player broadcasts to the Podcast2444 screen: state changes repaint the list, position
 * changes move the seek bar and time text, and errors show a toast.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast2444$AudioServiceReceiver extends BroadcastReceiver {
	final Podcast2444 activity;

	public Podcast2444$AudioServiceReceiver(Podcast2444 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// When isPlaylistPlaying() is false, every broadcast, errors included, is dropped.
		if (this.activity.isPlaylistPlaying()) {
			if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action)) {
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.activity.seekBar != null) {
					// A missing position extra reads as 0, putting the bar at its start; with no
					// seek bar the time text is not updated either.
					int position = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTime(FormatUtils.formatTime(position));
				}
			} else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
