/*
 * Maps dashboard row positions to loaded drawables in a ConcurrentHashMap, so the loader's worker
 * thread and the main thread can read and write it together.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ConcurrentHashMap;

/** The dashboard thumbnails loaded so far, by row. */
final class ThumbnailCache {

	/**
	 * ConcurrentHashMap rejects null values, so a null drawable must never be put; ThumbnailLoader
	 * checks before calling put.
	 */
	private final ConcurrentHashMap<Integer, Drawable> drawables = new ConcurrentHashMap<Integer, Drawable>();

	ThumbnailCache(Context context) {
	}

	boolean contains(int position) {
		return drawables.containsKey(position);
	}

	Drawable get(int position) {
		return drawables.get(position);
	}

	void put(int position, Drawable drawable) {
		drawables.put(position, drawable);
	}

	void clear() {
		drawables.clear();
	}
}
