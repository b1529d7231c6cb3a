package com.mivorio.dev128364.app179053;

/** ConnectivityUtil under the names CacheStateTask calls. */
public final class NetworkStatus {

	private NetworkStatus() {
	}

	public static boolean isConnected() { return ConnectivityUtil.canReadCache(); }
	public static boolean isDownloadAllowed() { return ConnectivityUtil.canWriteCache(); }
}
