/*
 * Copies the audio service's playback position into Radio6734's seek bar and current-time text. It
 * posts itself again one second later while playback continues.
 */
package com.mivorio.dev128364.app179053;

final class Radio6734ProgressUpdater implements Runnable {
	final Radio6734 radio;
	
	Radio6734ProgressUpdater(final Radio6734 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if (radio.audioService != null) {
			if (radio.seekBar != null) {
				final int currentPos = radio.audioService.getPosition();
				// A position of -1 shows the time as 0:00, but the seek bar is still given -1.
				if (currentPos != -1) {
					radio.seekBar.setProgress(currentPos);
					radio.setCurrentTimeText(FormatUtils.formatTime(currentPos));
				} else {
					radio.seekBar.setProgress(currentPos);
					radio.setCurrentTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					// Rescheduling depends on isPlaying, so pausing or stopping ends the loop
					// until something posts progressRunnable again.
					radio.seekBar.postDelayed(radio.progressRunnable, 1000);
				}
			} else {
				// No SeekBar: update the time display only
				radio.stopTimeBlink();
				// In this path stopTimeBlink is called on every tick, before the text is set.
				final int currentPos = radio.audioService.getPosition();
				if (currentPos != -1) {
					radio.setCurrentTimeText(FormatUtils.formatTime(currentPos));
				} else {
					radio.setCurrentTimeText("0:00");
				}
				if (radio.audioService.isPlaying()) {
					// Here currentTimeView posts the next run, so it must not be null.
					radio.currentTimeView.postDelayed(radio.progressRunnable, 1000);
				}
			}
		}
	}
}
