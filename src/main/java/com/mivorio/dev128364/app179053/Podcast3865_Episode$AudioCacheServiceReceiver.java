/*
 * Keeps one episode screen in step with audio-cache broadcasts, acting only on those that name
 * this episode's audio URI or the shared cache file. Each action runs one branch and then returns.
 * A cache load or download tick redraws the screen. A finished or already-cached download either
 * starts playback or marks the episode downloaded. Deletion, cancellation, error and status
 * changes update the status text and cache state. State goes both to the view through
 * showCacheState and to the per-URI record through setUriState, and updateViews follows most
 * changes.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast3865_Episode$AudioCacheServiceReceiver   extends BroadcastReceiver
{

    final Podcast3865_Episode episode;

    public Podcast3865_Episode$AudioCacheServiceReceiver(Podcast3865_Episode episode)
    {
        super();
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // LOADED is matched by cache file name rather than URI, because it concerns the whole
        // cache.
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
            if (s != null && s.equals("Podcast3865_cache.dat"))
                episode.updateViews();
            return;
        }
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADING".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            // Every URI-based branch compares against getAudioUri, so broadcasts for other
            // episodes are ignored; a null or empty URI fails the check first.
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
                episode.updateViews();
            return;
        }
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED".equals(s) || "com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
            {
                // Download progress is cleared before the redraw so the finished file no longer
                // shows partial sizes.
                episode.clearDownloadProgress();
                episode.updateViews();
                if (intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false))
                {
                    // The PLAY intent uses the application context, and the PLAYING state is set
                    // on screen and for the URI before playback is requested at this episode's
                    // trackIndex with player type 2.
                    intent = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);
                    episode.showCacheState(CacheState.PLAYING);
                    episode.setUriState(s, CacheState.PLAYING);
                    intent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", episode.trackIndex);
                    intent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
                    episode.startAudio(intent);
                } else
                {
                    // Without autoplay the same URI is recorded as DOWNLOADED instead.
                    episode.showCacheState(CacheState.DOWNLOADED);
                    episode.setUriState(s, CacheState.DOWNLOADED);
                }
            }
            return;
        }
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
            {
                episode.setStatusText(context.getString(com.mivorio.dev128364.app179053.R.string.status_deleted));
                if (episode.handler != null)
                    episode.handler.postDelayed(new CacheReceiverStateRunnable(this), 4500L);
                Toast.makeText(episode, context.getString(com.mivorio.dev128364.app179053.R.string.downloaded_file_deleted), 1).show();
            }
            return;
        }
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
            {
                episode.showCacheState(CacheState.CANCELLED);
                episode.updateViews();
            }
            return;
        }
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
            {
                String message = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
                // A non-empty message is shown through the error_message format; otherwise the
                // generic ERROR state is shown instead.
                if (message != null && message.length() > 0)
                    episode.setStatusText(context.getString(com.mivorio.dev128364.app179053.R.string.error_message, new Object[] {
                        message
                    }));
                else
                    episode.showCacheState(CacheState.ERROR);
                episode.updateViews();
            }
            return;
        }
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(s))
        {
            // STATUS_CHANGE carries the file in the FILE extra rather than FROM_URI, but it is
            // matched against the audio URI in the same way.
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILE");
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
            {
                String status = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATUS");
                if (status != null)
                {
                    // valueOf throws IllegalArgumentException when STATUS names no CacheState
                    // constant; a value of "DOWNLOADED" maps to CacheState.DOWNLOADED.
                    CacheState cachestate = CacheState.valueOf(status);
                    episode.showCacheState(cachestate);
                    episode.updateViews();
                }
            }
        }
    }
}
