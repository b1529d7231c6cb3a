/*
 * Updates the episode's seek bar and time label from the player position. It then posts
 * episode.progress again after 1000 ms while the player is still playing.
 */
package com.mivorio.dev128364.app179053;

final class ProgressRunnable implements Runnable {

	ProgressRunnable(Podcast3866_Episode episode) {
        this.episode = episode;
    }

    public void run() {
        if (episode.seekBar != null &&
        	episode.audioService != null &&
    		(episode.audioService.isPlaying() ||
    		 episode.audioService.isPaused())) {
        	boolean samePlaylist = episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
            // The bar reflects the player only when the service is on this screen's playlist and
            // track; otherwise it is left alone.
            if (!samePlaylist || episode.audioService.getCurrentIndex() != episode.trackIndex) {
                samePlaylist = false;
            } else {
                samePlaylist = true;
            }
            if (samePlaylist) {
                int position = episode.audioService.getPosition();
                // A zero or negative position shows 0 and "0:00"; a positive one is shown through
                // formatTime.
                if (position > 0) {
                	episode.seekBar.setProgress(position);
                	episode.setTimeText(FormatUtils.formatTime(position));
                } else {
                	episode.seekBar.setProgress(0);
                	episode.setTimeText("0:00");
                }
            }
            // When paused, nothing is reposted, so the bar stays fixed until some other code posts
            // the runnable again.
            if (episode.audioService.isPlaying()) {
                episode.seekBar.postDelayed(episode.progress, 1000L);
            }
        }
    }

    private final Podcast3866_Episode episode;
}
