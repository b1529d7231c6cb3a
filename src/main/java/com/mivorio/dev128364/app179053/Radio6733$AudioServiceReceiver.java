/*
 * Updates the Radio6733 playback screen from player broadcasts. State changes drive the play/pause
 * buttons, the position timer, the seek bar and the track title. Position broadcasts move the seek
 * bar and the elapsed-time text, and now-playing and error broadcasts replace the title. Every
 * branch reads and writes fields and methods of the radio passed to the constructor, and nothing
 * happens unless the radio reports that it is playing its playlist.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio6733$AudioServiceReceiver extends BroadcastReceiver {
	
		final Radio6733 radio;

        public Radio6733$AudioServiceReceiver(Radio6733 radio) {
            super();
            this.radio = radio;
        }

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			// Broadcasts that arrive while the radio is not playing its playlist are dropped
			// entirely, errors included.
			if (radio.isPlayingPlaylist()) {

				if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action)) {
					String stateString = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
					int playerType = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
					// valueOf throws if the STATE extra is missing or names no PlayerState
					// constant.
					PlayerState state = PlayerState.valueOf(stateString);
					switch (state) {
					case Preparing:
						if (radio.audioService != null)
							radio.setTrackTitle(radio.audioService.getNowPlayingText());
						radio.updatePlayPauseButtons(true);
						radio.stopPositionTimer();
						if (radio.seekBar != null)
							radio.seekBar.setProgress(0);
						radio.setCurrentTimeText("0:00");
						break;
					case Stopped:
						radio.resetPosition();	
						radio.updatePlayPauseButtons(false);
						radio.stopPositionTimer();
						// Clears the title on stop only when a status text exists and does not
						// already show the no-track string.
						if (radio.statusText != null &&
								! radio.statusText.equals(radio.getString(R.string.no_track)))
							radio.setTrackTitle("");
						break;
					case Playing:
						radio.refreshPlaybackUi();
						radio.updatePlayPauseButtons(true);
						radio.stopPositionTimer();
						break;
					case Paused:
						radio.updatePlayPauseButtons(false);
						// The position timer is started only in the Paused case; every other state
						// stops it.
						radio.startPositionTimer();
						break;
					}
					BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action)) {
					if (radio.seekBar != null) {
						int seekPosition = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
						radio.seekBar.setProgress(seekPosition);
						radio.setCurrentTimeText(FormatUtils.formatTime(seekPosition));
					} else {
						int seekPosition = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
						radio.setCurrentTimeText(FormatUtils.formatTime(seekPosition));
					}
				} else if ("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String text = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.NOW_PLAYING_TEXT");
					// An empty or missing text shows the no-track string. Otherwise, while the
					// service is Stopped and the status text is not already no-track, the title is
					// blanked instead.
					if (text == null || text.length() == 0) {
						text = radio.getString(R.string.no_track);
					} else {
						if (radio.audioService != null &&
								radio.audioService.getState() == PlayerState.Stopped &&
								radio.statusText != null &&
								! radio.statusText.equals(radio.getString(R.string.no_track)))
							text = "";
					}
					radio.setTrackTitle(text);
				} else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action)) {
				} else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action)) {
					String message = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
					if (message != null)
						radio.setTrackTitle(message);
				}
			}
		}
	}
