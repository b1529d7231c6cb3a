/*
 * Brings the cache service's per-item state into line with Radio6734's playlist on a background
 * thread, then refreshes the list if anything changed. For each item the cache knows, it clears
 * the cached flag when cache reading is off or the activity no longer reports the item as cached.
 * It also downloads queued items. It moves the PLAYING, STREAMING or PAUSED mark to the item the
 * audio service is on. Nothing sets the radio field in this class, so it must be set before
 * execute.
 */
package com.mivorio.dev128364.app179053;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

final class Radio6734CacheRefreshTask extends AsyncTask<Void, Void, Boolean> {
	Radio6734 radio;
	
	@Override
	protected final Boolean doInBackground(final Void... params) {
		// result turns true on the first change and stays true, so onPostExecute notifies the
		// adapter once at most per run.
		boolean result = false;
		if (radio.playlist != null && radio.audioCacheService != null) {
			String audioId;
			final AudioItem audioItem;
			final boolean enabledCache = ConnectivityUtil.canReadCache();
			final boolean enabledNoMetered = ConnectivityUtil.canWriteCache();
			if (radio.audioService != null) {
				final boolean inSync = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
				// When the service plays another playlist, inSync is false, so the check below
				// sets every PLAYING or STREAMING item to STOPPED whatever the current item is.
				if (inSync) {
					audioItem = radio.audioService.getCurrentItem();
				} else {
					audioItem = AudioItem.empty();
				}
				for (int i = 0, count = radio.playlist.size(); i < count && !isCancelled(); i++) {
					final AudioItem nextItem = radio.playlist.getItem(i);
					if (nextItem != null) {
						audioId = nextItem.getUri();
						final boolean inSyncPos = nextItem.matches(audioItem);
						if (radio.audioCacheService.contains(audioId)) {
							final CacheItem nextCacheItem = radio.audioCacheService.getItem(audioId);
							if (nextCacheItem.isCached()) {
								if (!enabledCache || !radio.isCached(audioId)) {
									radio.audioCacheService.setCached(audioId, false);
									if (!result) result = true;
								}
							}
							final CacheState state = nextCacheItem.getState();
							// A download starts only for a QUEUED item when cache writing is
							// allowed, the item is cacheable and its source is not local.
							if (enabledNoMetered && state == CacheState.QUEUED) {
								if (nextItem.isCacheable() && !nextItem.getSource().isLocal()) {
									radio.audioCacheService.download(nextItem.getUri(), false, false);
								}
							} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
								if (!inSync || !inSyncPos) {
									radio.audioCacheService.setState(audioId, CacheState.STOPPED);
									if (!result) result = true;
								}
							}
						}
						// Example: the service is paused on item 2 of the same playlist, so only
						// item 2 becomes PAUSED. An item left PLAYING elsewhere was already set to
						// STOPPED above.
						if (inSync && inSyncPos) {
							if (radio.audioService.isPlaying()) {
								if (radio.audioService.isStreaming()) {
									radio.audioCacheService.setState(audioId, CacheState.STREAMING);
									if (!result) result = true;
								} else {
									radio.audioCacheService.setState(audioId, CacheState.PLAYING);
									if (!result) result = true;
								}
							} else if (radio.audioService.isPaused()) {
								radio.audioCacheService.setState(audioId, CacheState.PAUSED);
								if (!result) result = true;
							}
						}
					}
				}
			} else {
				// With no audio service, only the cached flags are checked and playback states are
				// left untouched.
				for (int i = 0, count = radio.playlist.size(); i < count && !isCancelled(); i++) {
					final AudioItem nextItem = radio.playlist.getItem(i);
					if (nextItem != null) {
						audioId = nextItem.getUri();
						if (radio.audioCacheService.contains(audioId)) {
							final CacheItem nextCacheItem = radio.audioCacheService.getItem(audioId);
							if (nextCacheItem.isCached()) {
								if (!enabledCache || !radio.isCached(audioId)) {
									radio.audioCacheService.setCached(audioId, false);
									if (!result) result = true;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(final Boolean result) {
		// The adapter must be a BaseAdapter, or the cast throws.
		if (!isCancelled() && result) {
			// Notify list adapter if necessary
			final ListAdapter adapter = radio.getListAdapter();
			if (adapter != null) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
		}
	}
}
