/*
 * Keeps one episode screen in step with AudioService broadcasts about playback state, position,
 * track changes and errors. A state change is applied only when the service is playing this
 * episode's track as player type 2 with a matching current item; otherwise the playback views are
 * reset. Position updates also store the position in the audio cache service against the file.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3865_Episode$AudioServiceReceiver   extends BroadcastReceiver
{

    final Podcast3865_Episode episode;

    public Podcast3865_Episode$AudioServiceReceiver(Podcast3865_Episode episode)
    {
        super();
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if ("com.mivorio.dev128364.app179053.broadcast.STATE_CHANGED".equals(s))
        {
            String state = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATE");
            int i = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 0);
            AudioItem audioitem = (AudioItem)intent.getParcelableExtra("com.mivorio.dev128364.app179053.extra.CURRENT_ITEM");
            // All five conditions must hold; a service at index 4 while this screen shows
            // trackIndex 3 falls through to the reset branch.
            if (i == 2 && episode.audioService != null && audioitem != null && episode.audioService.getCurrentIndex() == episode.trackIndex && audioitem.matches(episode.audioService.getCurrentItem()))
            {
                episode.applyPlayerState(PlayerState.valueOf(state));
                // valueOf throws when STATE is null or unknown, and the progress updates start
                // only for Playing.
                if (PlayerState.valueOf(state) == PlayerState.Playing)
                    episode.startProgress();
            } else
            {
                episode.resetPlaybackViews();
                episode.resetPlaybackViews();
                episode.updateViews();
            }
            return;
        }
        if ("com.mivorio.dev128364.app179053.broadcast.POSITION_CHANGED".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILE");
            // Position broadcasts for any file other than this episode's are ignored.
            if (episode.isCurrentFile(s))
            {
                int position = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.SEEK_POSITION", 0);
                if (episode.seekBar != null)
                {
                    episode.seekBar.setProgress(position);
                    episode.setTimeText(FormatUtils.formatDuration(position));
                }
                // The latest position is stored per file in the cache service whenever that
                // service is bound.
                if (episode.audioCacheService != null)
                    episode.audioCacheService.setSavedPosition(s, position);
            }
            return;
        }
        if ("com.mivorio.dev128364.app179053.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(s))
            return;
        if ("com.mivorio.dev128364.app179053.broadcast.TRACK_CHANGED".equals(s))
        {
            // -1 is the default when the extra is missing, and only an index different from the
            // current one makes the screen switch tracks.
            int newTrackIndex = intent.getIntExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", -1);
            if (newTrackIndex != episode.trackIndex)
                episode.switchTrack(newTrackIndex);
            return;
        }
        // Errors set the ERROR cache state only when the episode has an item.
        if ("com.mivorio.dev128364.app179053.broadcast.ERROR".equals(s) && episode.item() != null)
            episode.showCacheState(CacheState.ERROR);
    }
}
