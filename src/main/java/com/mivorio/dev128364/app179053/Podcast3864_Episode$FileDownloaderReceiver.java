package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3864_Episode$FileDownloaderReceiver
  extends BroadcastReceiver
{
  final Podcast3864_Episode episode;
  
  public Podcast3864_Episode$FileDownloaderReceiver(Podcast3864_Episode paramPodcast3864_Episode)
  {
    this.episode = paramPodcast3864_Episode;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.PROGRESS".equals(action))
    {
      String uri = paramIntent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
      if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.uri())))
      {
        long l1 = paramIntent.getLongExtra("com.mivorio.dev128364.app179053.extra.PROGRESS_BYTES", 0L);
        long l2 = paramIntent.getLongExtra("com.mivorio.dev128364.app179053.extra.TOTAL_BYTES", 0L);
        if (l2 > 0L)
        {
          this.episode.setStatusText(FormatUtils.formatProgress(paramContext, l1, l2, paramContext.getString(R.string.downloading_x_of_y_bytesize)));
          this.episode.showDownloadSizes(FormatUtils.formatSize(l1), FormatUtils.formatSize(l2));
        }
        else
        {
          this.episode.setStatusText(FormatUtils.formatProgress(paramContext, l1, paramContext.getString(R.string.downloading_x_bytesize)));
        }
        this.episode.updateControls();
      }
    }
    else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.CANCELLED".equals(action))
    {
      String uri = paramIntent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
      if ((uri != null) && (uri.length() > 0) && (uri.equals(this.episode.uri())))
      {
        this.episode.showCacheState(CacheState.CANCELLED);
        this.episode.clearDownloadProgress();
        this.episode.updateControls();
      }
    }
    else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.ERROR".equals(action))
    {
      String str = paramIntent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
      if ((str != null) && (str.length() > 0) && (str.equals(this.episode.uri())))
      {
        String errorMessage = paramIntent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
        if ((errorMessage != null) && (errorMessage.length() > 0)) {
          this.episode.setStatusText(paramContext.getString(R.string.error_message, errorMessage));
        } else {
          this.episode.showCacheState(CacheState.ERROR);
        }
        this.episode.clearDownloadProgress();
        this.episode.updateControls();
      }
    }
  }
}
