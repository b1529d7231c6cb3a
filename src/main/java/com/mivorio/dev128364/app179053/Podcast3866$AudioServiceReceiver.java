/*
 * Receiver owned by Podcast3866 for audio service broadcasts. It ignores all of them unless the
 * activity's current playlist is the one playing. Otherwise it refreshes the list on state
 * changes, moves the seek bar and time label on position changes, and shows error messages.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

	public class Podcast3866$AudioServiceReceiver extends BroadcastReceiver {
		final Podcast3866 activity;
		
		public Podcast3866$AudioServiceReceiver (Podcast3866 p_activity) {
			super();
			this.activity = p_activity;			
		}

		@Override
		public void onReceive(Context _context, Intent _intent) {
			final String action = _intent.getAction();
			
			// Only handle audio broadcasts while the current playlist is playing
			if (activity.isCurrentPlaylistPlaying()) {
				if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action)) {
					// Both extras are read but their values are discarded. Only the list refresh
					// below acts on a state change.
					_intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
					_intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
					
					BaseAdapter b = (BaseAdapter) activity.getListAdapter();
					if (b != null) {b.notifyDataSetChanged();}
				} else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						// The same position drives the seek bar and the formatted time text. A
						// missing extra gives 0.
						int currSeek = _intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);	
	
						activity.seekBar.setProgress(currSeek);
						activity.setCurrentTimeText(FormatUtils.formatTime(currSeek));
					}
				} else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action)){
				} else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action)) {
					String message = _intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
					if (message != null) {
						activity.showAudioServiceError(message);
					}
				}				
			}
		}

	}
