/*
 * Refreshes the episode screen's seek bar and time label from the player position, reposting
 * itself every 1000 ms while playing. It runs only when the player has a track playing or paused,
 * and it updates only when that track is this episode's index in the same playlist.
 */
package com.mivorio.dev128364.app179053;

final class EpisodeProgressUpdater implements Runnable {
        final Podcast2444_Episode episode;

        EpisodeProgressUpdater(Podcast2444_Episode episode) {
            this.episode = episode;
        }

        @Override
        public final void run() {
            //If track is loaded, update progress
            if(episode.seekBar != null && episode.audioService != null
                && (episode.audioService.isPlaying() || episode.audioService.isPaused())){
                boolean current = episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
                // If another playlist or index is loaded, the display update is skipped, but
                // rescheduling still happens.
                boolean loaded = current && episode.audioService.getCurrentIndex() == episode.trackIndex;
                if(loaded){
                    int position = episode.audioService.getPosition();
                    // Zero or negative positions reset the bar and show 0:00 instead of being
                    // formatted.
                    if(position > 0){
                        episode.seekBar.setProgress(position);
                        episode.setTimeText(FormatUtils.formatTime(position));
                    } else {
                        episode.seekBar.setProgress(0);
                        episode.setTimeText("0:00");
                    }
                }

                //Reschedule if still playing
                if(episode.audioService.isPlaying())
                    episode.seekBar.postDelayed(episode.progress, 1000);
            }
        }
    }
