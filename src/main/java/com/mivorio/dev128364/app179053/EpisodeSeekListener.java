/*
 * Handles user drags on the episode seek bar. When this episode's track is loaded in the player it
 * seeks the player. In every case it updates the time label and stores the position in the cache
 * service under the episode's audio URI.
 */
package com.mivorio.dev128364.app179053;

import android.widget.SeekBar;

final class EpisodeSeekListener implements SeekBar.OnSeekBarChangeListener {
        final Podcast2444_Episode episode;

        EpisodeSeekListener(Podcast2444_Episode episode) {
            this.episode = episode;
        }

        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

            //If this is the current track, seek within the track
            boolean autoPlay = episode.audioService != null;

            // Changes made in code, such as setProgress from the progress updater, arrive with
            // fromUser false and are ignored, so they never seek the player.
            if(autoPlay && fromUser){
                boolean current = episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
                //If track is loaded, seek
                boolean loaded = current && episode.audioService.getCurrentIndex() == episode.trackIndex;
                // When the track is not loaded, the label and the saved position still change
                // without touching the player.
                if(loaded)
                    episode.audioService.seekTo(progress);

                //Update current time
                episode.setTimeText(FormatUtils.formatTime(progress));

                //Cache playback state
                if(episode.audioCacheService != null)
                    episode.audioCacheService.setSavedPosition(episode.getAudioUri(), progress);
            }
        }

        /**
         * Touch start and stop need no handling, because every change is handled in
         * onProgressChanged.
         */
        @Override
        public final void onStartTrackingTouch(SeekBar seekbar) { }

        @Override
        public final void onStopTrackingTouch(SeekBar seekbar) { }
}
