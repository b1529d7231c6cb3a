/*
 * Connects the activity to the audio cache service and, once bound, loads the cache from the fixed
 * file name "Radio43336_cache.dat".
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio43336CacheConnection
  implements ServiceConnection
{
  Radio43336CacheConnection(Radio43336 pRadio43336)
  {
    activity = pRadio43336;
  }

  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    activity.audioCacheService = (AudioCacheService)((ServiceBinder)paramIBinder).getService();
    activity.cacheServiceBound = true;
    // Runs on every connect, so a rebind reloads the file.
    activity.audioCacheService.loadCache("Radio43336_cache.dat");
  }

  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    // audioCacheService is left set; only the flag and trackInfoLoader are cleared.
    activity.cacheServiceBound = false;
    activity.trackInfoLoader = null;
  }

  final Radio43336 activity;
}
