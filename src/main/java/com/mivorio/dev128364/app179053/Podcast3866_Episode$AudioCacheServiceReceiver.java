/*
 * Reacts to audio cache broadcasts for one episode screen by refreshing that episode's views and
 * cache-state indicator. onReceive switches on the intent action. Every branch except LOADED acts
 * only when the broadcast's URI or file extra equals episode.getAudioUri(), so broadcasts about
 * other tracks are ignored. When a download finishes, or the file is found already cached, with
 * the AUTOPLAY extra set, it marks the URI as PLAYING and hands a PLAY intent for AudioService to
 * episode.startAudio. All state it reads and changes lives in the episode given to the
 * constructor.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast3866_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * Episode whose views and state each broadcast updates; it is set once in the constructor and
     * read on every onReceive.
     */
    final Podcast3866_Episode episode;

    public Podcast3866_Episode$AudioCacheServiceReceiver(Podcast3866_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED".equals(action))
        {
            // The cache file of this podcast has been loaded
            String fileHash = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
            // LOADED carries a file name rather than a URI, so it is matched against the fixed
            // cache file name instead of the audio URI; a missing extra gives null and skips the
            // refresh.
            if (fileHash != null && fileHash.equals("Podcast3866_cache.dat"))
            {
                episode.updateViews();
            }
        }
        else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADING".equals(action))
        {
            String fileUri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            // The length test means an empty URI extra never matches, even if getAudioUri() were
            // also empty; the same null, empty and equality check guards each later branch.
            if (fileUri != null && fileUri.length() > 0 && fileUri.equals(episode.getAudioUri()))
            {
                // Downloading file started
                episode.updateViews();
            }
        }
        else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
        {
            // File already in cache, or has just been downloaded
            String fileUri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (fileUri != null && fileUri.length() > 0 && fileUri.equals(episode.getAudioUri()))
            {
                // Clear download status
                episode.clearDownloadProgress();

                // Update views to clear progress indicators
                episode.updateViews();

                // If autoplay specified in intent, then call AudioService to start playback
                if (intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false))
                {
                    // Start playing the file
                    Intent startPlaybackIntent = new Intent("com.mivorio.dev128364.app179053.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);

                    // The PLAYING state is recorded on screen and per URI before startAudio is
                    // called, so it is already in place whatever the service reports back.
                    episode.showCacheState(CacheState.PLAYING);
                    episode.setUriState(fileUri, CacheState.PLAYING);

                    // The player type 2 sent here is the same value that AudioServiceReceiver
                    // requires in STATE_CHANGED broadcasts before it applies them to this episode.
                    startPlaybackIntent.putExtra("com.mivorio.dev128364.app179053.extra.TRACK_INDEX", episode.trackIndex);
                    startPlaybackIntent.putExtra("com.mivorio.dev128364.app179053.extra.PLAYER_TYPE", 2);
                    episode.startAudio(startPlaybackIntent);
                }
                else
                {
                    // Set state
                    episode.showCacheState(CacheState.DOWNLOADED);
                    episode.setUriState(fileUri, CacheState.DOWNLOADED);
                }
            }
        }
        else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED".equals(action))
        {
            String fileUri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (fileUri != null && fileUri.length() > 0 && fileUri.equals(episode.getAudioUri()))
            {
                // Show status message
                episode.setStatusText(context.getString(R.string.status_deleted));

                // Reset the status after a delay
                if (episode.handler != null)
                {
                    // The delayed reset runs 4500 ms (4.5 s) later on the episode's handler; with
                    // no handler the deleted message is never scheduled for reset, though the
                    // toast below still shows.
                    episode.handler.postDelayed(new PlaybackStateRunnable(this), 4500L);
                }

                // Show toast
                Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
            }
        }
        else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED".equals(action))
        {
            String fileUri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (fileUri != null && fileUri.length() > 0 && fileUri.equals(episode.getAudioUri()))
            {
                // Show status message
                episode.showCacheState(CacheState.CANCELLED);

                // Update views
                episode.updateViews();
            }
        }
        else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR".equals(action))
        {
            String fileUri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (fileUri != null && fileUri.length() > 0 && fileUri.equals(episode.getAudioUri()))
            {
                // Get any error message passed in the extras
                String errorMessage = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");

                // Show status message
                if (errorMessage != null && errorMessage.length() > 0)
                {
                    // A non-empty ERROR_MESSAGE extra is formatted into the error_message string
                    // and shown as text in place of the ERROR state; only a null or empty message
                    // falls back to the generic ERROR state.
                    episode.setStatusText(context.getString(R.string.error_message, errorMessage));
                }
                else
                {
                    episode.showCacheState(CacheState.ERROR);
                }

                // Update views
                episode.updateViews();
            }
        }
        else if ("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE".equals(action))
        {
            String fileName = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILE");
            if (fileName != null && fileName.length() > 0 && fileName.equals(episode.getAudioUri()))
            {
                // Get new status
                String statusString = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.STATUS");
                if (statusString != null)
                {
                    // The STATUS extra must be the exact name of a CacheState constant, since
                    // valueOf throws IllegalArgumentException for any other text; a missing extra
                    // skips the update entirely.
                    CacheState newState = CacheState.valueOf(statusString);

                    // Update icon
                    episode.showCacheState(newState);

                    episode.updateViews();
                }
            }
        }
    }
}
