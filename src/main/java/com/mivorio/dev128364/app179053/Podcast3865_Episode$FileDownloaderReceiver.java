/*
 * Shows FileDownloader progress, cancellation and errors on one episode screen, acting only when
 * the broadcast's source URI equals this episode's audio URI. Progress with a known total shows "x
 * of y" text plus both sizes, while an unknown total shows only the bytes received so far.
 * Cancellation and errors set the cache state, clear the progress display and redraw.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3865_Episode$FileDownloaderReceiver
    extends BroadcastReceiver
{

    final Podcast3865_Episode episode;

    public Podcast3865_Episode$FileDownloaderReceiver(Podcast3865_Episode episode)
    {
        super();
        this.episode = episode;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.PROGRESS".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
            {
                long progressBytes = intent.getLongExtra("com.mivorio.dev128364.app179053.extra.PROGRESS_BYTES", 0L);
                long totalBytes = intent.getLongExtra("com.mivorio.dev128364.app179053.extra.TOTAL_BYTES", 0L);
                // A total of 0, the default when the extra is missing, means the size is unknown;
                // 512000 of 1024000 bytes uses the x-of-y format, while 512000 with a total of 0
                // uses the single-value format.
                if (totalBytes > 0L)
                {
                    episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, totalBytes, context.getString(com.mivorio.dev128364.app179053.R.string.downloading_x_of_y_bytesize)));
                    episode.showDownloadSizes(FormatUtils.formatSize(progressBytes), FormatUtils.formatSize(totalBytes));
                } else
                {
                    episode.setStatusText(FormatUtils.formatProgress(context, progressBytes, context.getString(com.mivorio.dev128364.app179053.R.string.downloading_x_bytesize)));
                }
                episode.updateViews();
            }
            return;
        }
        if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.CANCELLED".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
            {
                episode.showCacheState(CacheState.CANCELLED);
                // The progress is cleared after the state is set so no stale sizes remain for a
                // cancelled download.
                episode.clearDownloadProgress();
                episode.updateViews();
            }
            return;
        }
        if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.ERROR".equals(s))
        {
            s = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            if (s != null && s.length() > 0 && s.equals(episode.getAudioUri()))
            {
                String message = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
                // A non-empty message is shown through the error_message format; without one, the
                // generic ERROR state text is used.
                if (message != null && message.length() > 0)
                    episode.setStatusText(context.getString(com.mivorio.dev128364.app179053.R.string.error_message, new Object[] {
                        message
                    }));
                else
                    episode.showCacheState(CacheState.ERROR);
                // The progress is cleared in both error cases before the redraw.
                episode.clearDownloadProgress();
                episode.updateViews();
            }
            return;
        }
    }
}
