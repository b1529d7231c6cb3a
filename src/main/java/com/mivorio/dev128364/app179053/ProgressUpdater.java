/*
 * Copies the player position into the list screen's seek bar and time label, reposting itself
 * every 1000 ms while the player is playing.
 */
package com.mivorio.dev128364.app179053;

final class ProgressUpdater implements Runnable {
    final Podcast2444 podcast;

    ProgressUpdater(Podcast2444 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        // Without a service or a seek bar, nothing updates and no repost happens, so the loop
        // ends.
        if(podcast.audioService != null){
            if(podcast.seekBar != null) {
                int position = podcast.audioService.getPosition();
                // In the -1 case the label reads 0:00, while the bar is given -1 as it is.
                if(position != -1){
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTime(FormatUtils.formatTime(position));
                } else {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTime("0:00");
                }

                //Reschedule if still playing
                if(podcast.audioService.isPlaying())
                    podcast.seekBar.postDelayed(podcast.progressUpdater, 1000);
            }
        }
    }
}
