/*
 * Applies playback broadcasts from the audio service to one episode screen. STATE_CHANGED is
 * applied only when it concerns this episode's track as played by player type 2; otherwise the
 * playback views are reset. POSITION_CHANGED moves the seek bar and time text and records the
 * position with the cache service, and TRACK_CHANGED switches the episode to another track. All
 * state is read from and written to the episode given in the constructor.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3866_Episode$AudioServiceReceiver extends BroadcastReceiver {
    final Podcast3866_Episode episode;

    public Podcast3866_Episode$AudioServiceReceiver(Podcast3866_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(action))
        {
            String playerStateStr = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
            int playerType = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
            AudioItem item = intent.getParcelableExtra("com.mivorio.dev128364.app179053.extra.CURRENT_ITEM");
            // All five conditions must hold: player type 2, a bound audioService, a CURRENT_ITEM
            // extra, the service's current index equal to trackIndex, and that extra matching the
            // service's current item. Any failure is treated as a broadcast about a different
            // track.
            if (playerType == 2 && episode.audioService != null && item != null && episode.audioService.getCurrentIndex() == episode.trackIndex && item.matches(episode.audioService.getCurrentItem()))
            {
                // Convert playerState string to constant and update views
                episode.applyPlayerState(PlayerState.valueOf(playerStateStr));

                // Check state
                if (PlayerState.valueOf(playerStateStr) == PlayerState.Playing)
                {
                    // Player is playing, so start progress updates
                    episode.startProgress();
                }
            }
            else
            {
                // Related to different track
                episode.resetPlaybackViews();
                episode.updateViews();
                episode.updateViews();
            }
        }
        else if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(action))
        {
            String fileHash = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILE");
            if (episode.isCurrentFile(fileHash))
            {
                // Position of current file changed in service
                int positionInMilliseconds = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
                if (episode.item() != null)
                {
                    episode.seekBar.setProgress(positionInMilliseconds);
                    episode.setTimeText(FormatUtils.formatTime(positionInMilliseconds));
                }

                // Notify listeners
                if (episode.audioCacheService != null)
                {
                    // The position is stored under the file hash named in the broadcast, so the
                    // cache service keeps it per file.
                    episode.audioCacheService.setSavedPosition(fileHash, positionInMilliseconds);
                }
            }
        }
        else if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(action))
        {
            int newTrackIndex = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", -1);
            // A missing TRACK_INDEX extra reads as -1, which still counts as a change whenever
            // trackIndex holds another value.
            if (newTrackIndex != episode.trackIndex)
            {
                // Handle the change to a different track
                episode.switchTrack(newTrackIndex);
            }
        }

        else if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(action))
        {
            // No file or track filter applies here: while the audio service is bound, any service
            // error marks this episode with the ERROR state.
            if (episode.audioService != null)
            {
                episode.showCacheState(CacheState.ERROR);
            }
        }
    }
}
