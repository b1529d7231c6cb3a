/*
 * Each thread gets its own map of SimpleDateFormat objects.
 */
package com.mivorio.dev128364.app179053;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/** DateFormatCache's per-thread map of formats. */
final class FormatCacheLocal extends ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> {

	@Override
	protected SoftReference<Map<String, SimpleDateFormat>> initialValue() {
		// The GC may clear this soft reference, and initialValue is not rerun for that thread
		// unless remove is called.
		return new SoftReference<Map<String, SimpleDateFormat>>(new HashMap<String, SimpleDateFormat>());
	}
}
