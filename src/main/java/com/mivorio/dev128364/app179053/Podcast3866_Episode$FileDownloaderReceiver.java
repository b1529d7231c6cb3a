/*
 * Follows a file download for one episode screen, acting on a downloader broadcast only when its
 * FROM_URI extra is non-empty and equals episode.getAudioUri(). Progress broadcasts refresh the
 * status text and size labels. Cancellation and error broadcasts set the cache state or error
 * text, clear the stored download progress and redraw the views.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver to receive progress, cancellation and error broadcasts from the file downloader
 */
public class Podcast3866_Episode$FileDownloaderReceiver extends BroadcastReceiver
{
    final Podcast3866_Episode episode;

    public Podcast3866_Episode$FileDownloaderReceiver(Podcast3866_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.PROGRESS".equals(action))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getAudioUri()))
            {
                // Get progress values
                long progressBytes = intent.getLongExtra("com.mivorio.dev128364.app179053.extra.PROGRESS_BYTES", 0L);
                long totalBytes = intent.getLongExtra("com.mivorio.dev128364.app179053.extra.TOTAL_BYTES", 0L);

                // Show progress
                if (totalBytes > 0L)
                {
                    episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
                    episode.showDownloadSizes(FormatUtils.formatSize(progressBytes), FormatUtils.formatSize(totalBytes));
                }
                else
                {
                    episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, context.getString(R.string.downloading_x_bytesize)));
                }

                // Ensure our views are updated
                episode.updateViews();
            }
        }
        else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.CANCELLED".equals(action))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getAudioUri()))
            {
                // Show that download was cancelled
                episode.showCacheState(CacheState.CANCELLED);

                // Progress is cleared after the state is set and before updateViews, so the redraw
                // that follows sees no leftover progress.
                episode.clearDownloadProgress();

                episode.updateViews();
            }
        }
        else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.ERROR".equals(action))
        {
            String fromUri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0 && fromUri.equals(episode.getAudioUri()))
            {
                // Get any error message passed in the extras
                String errorMessage = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");

                // Show status message
                if (errorMessage != null && errorMessage.length() > 0)
                {
                    // A non-empty error message is shown as text instead of the ERROR state; in
                    // both cases progress is cleared afterwards, as on cancellation.
                    episode.setStatusText(context.getString(R.string.error_message, errorMessage));
                }
                else
                {
                    episode.showCacheState(CacheState.ERROR);
                }

                episode.clearDownloadProgress();

                episode.updateViews();
            }
        }
    }
}
