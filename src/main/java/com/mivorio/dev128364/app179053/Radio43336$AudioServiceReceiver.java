/*
 * Mirrors playback broadcasts from the audio service onto the Radio43336 screen passed to its
 * constructor, but only while that screen's playlist is the one being played. A state change sets
 * the play/pause buttons, the blinking time display, the seek bar and the title, then tells the
 * list adapter its data changed. Position, now-playing text and error broadcasts update only the
 * time text or the title, and a track change does nothing.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio43336$AudioServiceReceiver extends BroadcastReceiver
	{
	/**
	 * Screen whose fields and helpers every branch reads and writes; it is set once in the
	 * constructor.
	 */
	final Radio43336 radio;

	public Radio43336$AudioServiceReceiver(Radio43336 pRadio) {
		radio = pRadio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// This check runs before any action is matched, so no broadcast of any kind touches this
		// screen while another playlist is playing.
		if (!radio.isPlayingThisPlaylist()) {
			return;
		}

		if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
			intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);

			// Enum valueOf throws IllegalArgumentException if the STATE extra names no PlayerState
			// constant, and NullPointerException if the extra is absent.
			switch (PlayerState.valueOf(state)) {
				case Preparing:
					if (radio.audioService != null) {
						radio.setTrackTitle(radio.audioService.getNowPlayingText());
					}

					radio.updatePlayPauseButtons(true);
					radio.stopTimeBlink();
					if (radio.seekBar != null) {
						// A track that is preparing starts from zero, so the seek bar and the
						// "0:00" text are reset before any position broadcast arrives.
						radio.seekBar.setProgress(0);
					}
					radio.setCurrentTimeText("0:00");
					break;
				case Paused:
					radio.updatePlayPauseButtons(false);
					radio.startTimeBlink();
					break;
				case Playing:
					radio.updatePlaybackUi();
					radio.updatePlayPauseButtons(true);
					radio.stopTimeBlink();
					break;
				case Stopped:
					radio.saveListPosition();
					radio.updatePlayPauseButtons(false);
					radio.stopTimeBlink();
					// On stop the title is blanked unless it already shows the no-track string,
					// which keeps that placeholder visible.
					if (radio.statusText != null && !radio.statusText.equals(radio.getString(com.mivorio.dev128364.app179053.R.string.no_track))) {
						radio.setTrackTitle("");
					}
					break;
				default:
					break;
			}

			// Runs after every STATE_CHANGED broadcast, including states the switch ignores, so
			// the rows are redrawn for every state change.
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action)) {
			if (radio.seekBar != null) {
				// An absent SEEK_POSITION extra reads as 0; both branches set the time text, and
				// only this one also moves the seek bar.
				int newPos = intent.getIntExtra(
						"com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
				radio.seekBar.setProgress(newPos);
				radio.setCurrentTimeText(FormatUtils.formatTime(newPos));
			} else {
				int newPos = intent.getIntExtra(
						"com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
				radio.setCurrentTimeText(FormatUtils.formatTime(newPos));
			}
		} else if ("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			String title = intent
					.getStringExtra("com.mivorio.dev128364.app179053.extra.NOW_PLAYING_TEXT");
			String blank = "";

			// Empty or missing text shows the no-track string; non-empty text is blanked while the
			// service is stopped, unless the no-track placeholder is already showing, matching the
			// Stopped case above.
			if ((title == null || title.length() == 0)) {
				title = radio.getString(com.mivorio.dev128364.app179053.R.string.no_track);
			} else if (radio.audioService != null
					&& radio.audioService.getState() == PlayerState.Stopped
					&& radio.statusText != null
					&& !radio.statusText.equals(radio.getString(com.mivorio.dev128364.app179053.R.string.no_track))) {
				title = blank;
			}
			radio.setTrackTitle(title);
		} else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action)) {
		} else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action)) {
			String title = intent
					.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
			// An error broadcast without a message leaves the current title unchanged.
			if (title != null) {
				radio.setTrackTitle(title);
			}
		}
	}
}
