/*
 * Reacts to audio-cache broadcasts for the Podcast3865 activity it is built with, by redrawing its
 * list, starting playback or showing toasts. Each action string picks one branch. Status changes
 * and a loaded cache file redraw the list adapter. A finished or already-cached download that
 * carries the autoplay extra starts AudioService at that track. A deletion of a playlist entry or
 * an error message is shown as a toast. The branches read the activity's playlist and audioService
 * fields directly, and both are checked for null before use.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast3865$AudioCacheServiceReceiver   extends BroadcastReceiver
{

    /**
     * The activity whose list, playlist and service this receiver updates, held for the receiver's
     * whole life.
     */
    final Podcast3865 podcast;

    public Podcast3865$AudioCacheServiceReceiver(Podcast3865 podcast)
    {
        super();
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(s))
        {
            // getListAdapter can return null before the list is bound, and then the redraw is
            // skipped.
            BaseAdapter baseadapter = (BaseAdapter)podcast.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        } else
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED".equals(s) || "com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0)
            {
                int i;
                // With no playlist the index stays -1, so autoplay is ignored for a URI that is
                // not in the playlist; a URI at position 3 gives i = 3 and plays track 3.
                if (podcast.playlist != null)
                    i = podcast.playlist.indexOfUri(s);
                else
                    i = -1;
                if (i != -1 && intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false))
                {
                    if (podcast.audioService != null)
                    {
                        // The service is pointed at this playlist as player type 2 before the PLAY
                        // intent arrives, so index i is read against the same list.
                        podcast.audioService.setPlaylist(podcast.playlist);
                        podcast.audioService.setPlayerType(2);
                        AudioService audioservice = podcast.audioService;
                        audioservice.setTag(Podcast3865.getTag());
                    }
                    intent = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, podcast, AudioService.class);
                    intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", i);
                    intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
                    // startService delivers the PLAY action with the track index and player type,
                    // and the activity's startAudioService runs after it.
                    podcast.startService(intent);
                    podcast.startAudioService();
                }
            }
        } else
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0 && podcast.playlist != null)
            {
                // The toast appears only when the deleted file belongs to the current playlist.
                if (podcast.playlist.indexOfUri(s) != -1)
                    Toast.makeText(podcast, com.mivorio.dev128364.app179053.R.string.downloaded_file_deleted, 1).show();
            }
        } else
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
            // Only this named cache file starts the refresh task and redraw; a load of any other
            // file is ignored.
            if (s != null && s.equals("Podcast3865_cache.dat"))
            {
                podcast.startRefreshTask();
                BaseAdapter baseadapter = (BaseAdapter)podcast.getListAdapter();
                if (baseadapter != null)
                    baseadapter.notifyDataSetChanged();
            }
        } else
        if (!"com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED".equals(s) && "com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR".equals(s))
        {
            // Only ERROR reaches this branch; a non-empty message is shown as a long toast, since
            // 1 is Toast.LENGTH_LONG.
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
            if (s != null && s.length() > 0)
                Toast.makeText(podcast, s, 1).show();
        }
    }
}
