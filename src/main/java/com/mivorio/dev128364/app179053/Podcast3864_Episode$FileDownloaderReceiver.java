/*
 * Turns file-downloader broadcasts into status updates on one episode screen. Each of the three
 * handled actions, progress, cancellation and error, is ignored unless its FROM_URI extra is
 * non-empty and equals the episode's audio URI. Progress writes a status line, plus both byte
 * sizes when the total is known. Cancellation and error clear the download progress, and every
 * matching event ends with updateViews.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3864_Episode$FileDownloaderReceiver
  extends BroadcastReceiver
{
  final Podcast3864_Episode episode;
  
  public Podcast3864_Episode$FileDownloaderReceiver(Podcast3864_Episode episode)
  {
    this.episode = episode;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.PROGRESS".equals(action))
    {
      String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
      if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.getAudioUri())))
      {
        long bytes = intent.getLongExtra("com.mivorio.dev128364.app179053.extra.PROGRESS_BYTES", 0L);
        long total = intent.getLongExtra("com.mivorio.dev128364.app179053.extra.TOTAL_BYTES", 0L);
        // A total of 0, which is also the default for a missing extra, means the size is unknown.
        // Then only the bytes-so-far format is used and showDownloadSizes is skipped. For example,
        // bytes 1048576 with total 0 yields the downloading_x_bytesize text and no sizes.
        if (total > 0L)
        {
          // With a known total, the status line uses the x-of-y format, and the two formatted
          // sizes are passed on separately.
          this.episode.setStatusText(FormatUtils.formatProgress(context, bytes, total, context.getString(R.string.downloading_x_of_y_bytesize)));
          this.episode.showDownloadSizes(FormatUtils.formatSize(bytes), FormatUtils.formatSize(total));
        }
        else
        {
          this.episode.setStatusText(FormatUtils.formatProgress(context, bytes, context.getString(R.string.downloading_x_bytesize)));
        }
        this.episode.updateViews();
      }
    }
    else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.CANCELLED".equals(action))
    {
      String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
      if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.getAudioUri())))
      {
        // The CANCELLED state is set before progress is cleared, and the views are refreshed only
        // after both.
        this.episode.showCacheState(CacheState.CANCELLED);
        this.episode.clearDownloadProgress();
        this.episode.updateViews();
      }
    }
    else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.ERROR".equals(action))
    {
      String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
      if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.getAudioUri())))
      {
        String errorMessage = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
        // A non-empty sender message becomes the status text; otherwise the generic ERROR state is
        // shown. Progress is cleared in both cases.
        if ((errorMessage != null) && (errorMessage.length() > 0)) {
          this.episode.setStatusText(context.getString(R.string.error_message, errorMessage));
        } else {
          this.episode.showCacheState(CacheState.ERROR);
        }
        this.episode.clearDownloadProgress();
        this.episode.updateViews();
      }
    }
  }
}
