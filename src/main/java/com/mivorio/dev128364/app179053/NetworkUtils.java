package com.mivorio.dev128364.app179053;

/** ConnectivityUtil under the name AudioCacheService calls. */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isAvailable() { return ConnectivityUtil.canWriteCache(); }
}
