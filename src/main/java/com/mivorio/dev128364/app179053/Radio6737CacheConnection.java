/*
 * Stores the cache service and sets cacheConnected once bound, then has the service load its cache
 * from Radio6737_cache.dat; on disconnect it clears the flag and drops trackInfoLoader.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Referenced classes of package com.mivorio.dev128364.app179053:
//            Radio6737, AudioCacheService, ServiceBinder

final class Radio6737CacheConnection
    implements ServiceConnection
{

    final Radio6737 radio;

    Radio6737CacheConnection(Radio6737 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw ClassCastException.
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        radio.cacheConnected = true;
        radio.audioCacheService.loadCache("Radio6737_cache.dat");
        Radio6737 radio1 = radio;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.cacheConnected = false;
        radio.trackInfoLoader = null;
        Radio6737 radio1 = radio;
    }
}
