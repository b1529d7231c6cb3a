/*
 * Copies the audio service's playback position into Radio6736's seek bar and time text. It posts
 * itself again one second later while playback continues.
 */
package com.mivorio.dev128364.app179053;

final class PlayerProgressUpdater implements Runnable {
	final Radio6736 radio;
	
	PlayerProgressUpdater(final Radio6736 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				final int currentPos = radio.audioService.getPosition();
				// A position of -1 shows the time as 0:00, but the seek bar still receives -1.
				if (currentPos != -1) {
					radio.seekBar.setProgress(currentPos);
					radio.setTimeText(FormatUtils.formatTime(currentPos));
				} else {
					radio.seekBar.setProgress(currentPos);
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					// The one-second loop keeps going only while isPlaying is true, and stops once
					// playback ends.
					radio.seekBar.postDelayed(radio.progressRunnable, 1000);
				}
			} else {
				// No SeekBar: update the time display only
				final int currentPos = radio.audioService.getPosition();
				if (currentPos != -1) {
					radio.setTimeText(FormatUtils.formatTime(currentPos));
				} else {
					radio.setTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					// Without a seek bar, the time view posts the next run, so timeCurrentView
					// must not be null here.
					radio.timeCurrentView.postDelayed(radio.progressRunnable, 1000);
				}
			}
		}
	}
}
