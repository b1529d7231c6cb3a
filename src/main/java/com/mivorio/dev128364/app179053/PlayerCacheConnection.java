/*
 * Receives the audio cache service binding for Radio6736. On connect it takes the service out of
 * the binder, marks it bound and loads the cache file. On disconnect it only clears the bound
 * flag.
 */
package com.mivorio.dev128364.app179053;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerCacheConnection implements ServiceConnection {
	final Radio6736 radio;
	
	PlayerCacheConnection(final Radio6736 radio) {
		this.radio = radio;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		radio.cacheBound = true;
		radio.audioCacheService.loadCache("Radio6736_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		radio.cacheBound = false;
	}
}
