package com.mivorio.dev128364.app179053;

import android.os.Environment;

/** Whether the audio cache on external storage can be read, or written. */
public final class ConnectivityUtil {

	private ConnectivityUtil() {
	}

	public static boolean canReadCache() {
		String state = Environment.getExternalStorageState();
		// A read-only mount is enough for reading the cache.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean canWriteCache() {
		// Writing needs a full read-write mount; MEDIA_MOUNTED_READ_ONLY gives false here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

}
