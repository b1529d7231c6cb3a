/*
 * Receives the audio cache service binding for Radio6734. On connect it takes the service out of
 * the binder, sets playerActive and loads the cache file. On disconnect it clears playerActive and
 * drops loadTask.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioCacheConnection implements ServiceConnection {
	final Radio6734 radio;
	
	RadioCacheConnection(final Radio6734 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		radio.playerActive = true;
		radio.audioCacheService.loadCache("Radio6734_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		radio.playerActive = false;
		radio.loadTask = null;
	}
}
