/*
 * Copies the playback position to a Podcast3866 screen's seek bar and time label. While playback
 * continues, it reposts the screen's postedRunnable one second later, so updates stop once playing
 * stops.
 */
package com.mivorio.dev128364.app179053;

final class StreamProgressRunnable implements Runnable {
    final Podcast3866 podcast;

    StreamProgressRunnable(Podcast3866 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        if(podcast.audioService != null && podcast.seekBar != null){
            int position = podcast.audioService.getPosition();
            podcast.seekBar.setProgress(position);
            // A position of -1 shows "0:00" instead of formatting a negative time.
            podcast.setCurrentTimeText(position != -1 ? FormatUtils.formatTime(position) : "0:00");

            //Reschedule if still playing
            if(podcast.audioService.isPlaying())
                podcast.seekBar.postDelayed(podcast.postedRunnable, 1000);
        }
    }
}
