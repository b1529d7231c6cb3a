/*
 * Reconciles the cache service's records with the podcast playlist on a background thread and
 * reports whether any record changed. With an audio service bound, one loop clears stale cached
 * flags and aligns each item's cache state with the player. Without one, a second loop only clears
 * cached flags. The Boolean result goes to onPostExecute, which refreshes the list adapter only if
 * something changed and the task was not cancelled.
 */
package com.mivorio.dev128364.app179053;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {
	
	public CacheSyncTask(Podcast3866 podcast) {
		this.podcast = podcast;
	}

	protected Object doInBackground(Object args[]) {
		boolean bChanged = false;
		if (podcast.playlist == null || podcast.audioCacheService == null) {
			return Boolean.valueOf(bChanged);
		}
		boolean bConnected = ConnectivityUtil.canReadCache();
		boolean bWifi = ConnectivityUtil.canWriteCache();
		if (podcast.audioService != null) {
			boolean bInPlaylist = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
			// If the service plays another playlist, every item is compared against
			// AudioItem.empty(), and the !bInPlaylist clause below stops any live state.
			AudioItem currentItem = bInPlaylist ? podcast.audioService.getCurrentItem() : AudioItem.empty();
			int numTracks = podcast.playlist.size();
			int i = 0;
			do {
				// The loop ends after the last item or as soon as the task is cancelled, returning
				// what has changed so far.
				if (i >= numTracks || isCancelled()) {
					return Boolean.valueOf(bChanged);
				}
				AudioItem item = podcast.playlist.getItem(i);
				if (item != null) {
					String sId = item.getId();
					boolean bCurrent = item.matches(currentItem);
					if (podcast.audioCacheService.contains(sId)) {
						CacheItem cached = podcast.audioCacheService.getItem(sId);
						if (cached.isCached()) {
							// A cached flag is cleared when canReadCache is false, or when it is
							// true but the podcast does not report the id as downloaded; it
							// survives only if both hold.
							boolean bDelete = !bConnected;
							if (bConnected && !podcast.isDownloaded(sId)) {
								bDelete = true;
							}
							if (bDelete) {
								podcast.audioCacheService.setCached(sId, false);
								bChanged = true;
							}
						}
						CacheState state = cached.getState();
						// A queued item starts downloading only when canWriteCache allows it and
						// the item is cacheable and not from a local source.
						if (bWifi && state == CacheState.QUEUED) {
							if (item.isCacheable() && !item.getSource().isLocal()) {
								podcast.audioCacheService.download(item.getId(), false, false);
							}
						} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!bInPlaylist || !bCurrent)) {
							podcast.audioCacheService.setState(sId, CacheState.STOPPED);
							bChanged = true;
						}
					}
					// This also runs for an id with no cache record. The current item gets
					// STREAMING or PLAYING while the player plays and PAUSED when it is paused.
					// Otherwise the record is left as set above.
					if (bInPlaylist && bCurrent) {
						if (podcast.audioService.isPlaying()) {
							if (podcast.audioService.isStreaming()) {
								podcast.audioCacheService.setState(sId, CacheState.STREAMING);
								bChanged = true;
							} else {
								podcast.audioCacheService.setState(sId, CacheState.PLAYING);
								bChanged = true;
							}
						} else if (podcast.audioService.isPaused()) {
							podcast.audioCacheService.setState(sId, CacheState.PAUSED);
							bChanged = true;
						}
					}
				}
				i++;
			} while (true);
		}
		// With no audio service, only the cached-flag rule runs and states are left untouched.
		int count = podcast.playlist.size();
		for (int i = 0; i < count && !isCancelled(); i++) {
			AudioItem item = podcast.playlist.getItem(i);
			if (item == null) {
				continue;
			}
			String sId = item.getId();
			if (podcast.audioCacheService.contains(sId)) {
				CacheItem cached = podcast.audioCacheService.getItem(sId);
				if (cached.isCached()) {
					boolean bDelete = !bConnected;
					if (bConnected && !podcast.isDownloaded(sId)) {
						bDelete = true;
					}
					if (bDelete) {
						podcast.audioCacheService.setCached(sId, false);
						bChanged = true;
					}
				}
			}
		}

		return Boolean.valueOf(bChanged);
	}

	protected void onCancelled() {
	}

	protected void onPostExecute(Object result) {
		Boolean bChanged = (Boolean) result;
		// Never null, since every return in doInBackground wraps a boolean.
		if (!isCancelled() && bChanged.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private final Podcast3866 podcast;
}
