/*
 * Applies user drags on the episode seek bar: it seeks the player, updates the time label and
 * stores the position with the cache service. Changes made from code are ignored through fromUser.
 */
package com.mivorio.dev128364.app179053;

import android.widget.SeekBar;

final class SeekChangeListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	
	SeekChangeListener(Podcast3866_Episode episode) {
        this.episode = episode;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && episode.audioService != null) {
            boolean samePlaylist = episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist());
            if (!samePlaylist || episode.audioService.getCurrentIndex() != episode.trackIndex) {
                samePlaylist = false;
            } else {
                samePlaylist = true;
            }
            // Seeking is skipped for another playlist or track, yet the label and saved position
            // still change, so a drag sets where this episode resumes.
            if (samePlaylist) {
                episode.audioService.seekTo(progress);
            }
            episode.setTimeText(FormatUtils.formatTime(progress));
            if (episode.audioCacheService != null) {
                episode.audioCacheService.setSavedPosition(episode.getAudioUri(), progress);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar) {}
    public void onStopTrackingTouch(SeekBar seekbar) {}

    private final Podcast3866_Episode episode;
}
