/*
 * Drains queued thumbnail requests on a worker thread. Each drawable comes from the cache, or from
 * the icons array, which then caches it. The drawable is posted to the main thread and set only if
 * the image view is still tagged with that row.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

/** Loads the dashboard's thumbnails (R.array.activity_000_icons) on a worker thread. */
final class ThumbnailLoader {

	final ThumbnailCache cache;
	final LinkedBlockingQueue<QueuedLoad> queue = new LinkedBlockingQueue<QueuedLoad>();
	final Runnable worker = new Runnable() {
		@Override
		public void run() {
			QueuedLoad load;
			// poll returns null as soon as the queue is empty, so the worker ends instead of
			// blocking for further loads.
			while ((load = queue.poll()) != null) {
				deliver(load);
			}
		}
	};
	Thread workerThread = new Thread(worker);

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * volatile, so a Resources object set from another thread is seen by the worker.
	 */
	private volatile Resources resources;

	ThumbnailLoader(ThumbnailCache cache, Context context) {
		this.cache = cache;
		this.resources = context.getResources();
	}

	void setResources(Resources res) {
		resources = res;
	}

	void release() {
		queue.clear();
		workerThread.interrupt();
		cache.clear();
	}

	private void deliver(final QueuedLoad load) {
		Drawable d = cache.get(load.position);
		if (d == null) {
			TypedArray icons = resources.obtainTypedArray(R.array.activity_000_icons);
			d = icons.getDrawable(load.position);
			icons.recycle();
			// A row without a drawable is skipped: nothing is cached or posted, which also keeps
			// nulls out of the concurrent map.
			if (d == null) return;
			cache.put(load.position, d);
		}
		final Drawable drawable = d;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A view that was retagged for another row keeps its new image. Clearing the tag
				// after setting it marks the view as filled.
				if (Integer.valueOf(load.position).equals(load.request.imageView.getTag())) {
					load.request.imageView.setImageDrawable(drawable);
					load.request.imageView.setTag(null);
				}
			}
		});
	}
}
