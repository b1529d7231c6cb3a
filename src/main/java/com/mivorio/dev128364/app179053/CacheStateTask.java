/*
 * Background task that brings the cache service's entries in line with the playlist and the
 * player, then refreshes the list if anything changed. doInBackground walks each playlist item,
 * clears cached flags that no longer hold, starts queued remote downloads when writing is allowed,
 * and sets PLAYING, STREAMING, PAUSED or STOPPED from the player's state. Its Boolean result goes
 * to onPostExecute, which notifies the adapter only when the result is true and the task was not
 * cancelled.
 */
package com.mivorio.dev128364.app179053;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateTask extends AsyncTask
{
	final Podcast3864 podcast;

	public CacheStateTask (Podcast3864 episodes)
	{
		super();
		podcast = episodes;
	}

	@Override
	protected final Object doInBackground (Object[] args)
	{
		AudioItem item = null;
		CacheItem cache = null;
		boolean modified = false;
		boolean internet = false;
		boolean allow = false;
		boolean playing = false;
		int offset = -1;
		CacheState state = null;
		if ((podcast.playlist == null) || (podcast.audioCacheService == null))
		{
			// Nothing to check without a playlist and a cache service
			return (new Boolean(modified));
		}

		// A false read check clears the cached flag of every cached entry below, and a false write
		// check stops queued downloads from starting.
		internet = ConnectivityUtil.canReadCache();
		allow = ConnectivityUtil.canWriteCache();
		if (podcast.audioService != null)
		{
			// playing is true only when the service holds this same playlist; otherwise entries
			// are compared against AudioItem.empty().
			playing = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
			if (playing)
			{
				item = podcast.audioService.getCurrentItem();
			}
			else
			{
				item = AudioItem.empty();
			}
			offset = podcast.playlist.size();
			// Checking isCancelled on each pass lets a cancel stop the walk between items.
			for (int i = 0; i < offset && !isCancelled(); i++)
			{
				AudioItem entry = podcast.playlist.getItem(i);
				if (entry != null)
				{
					String key = entry.getUri();
					boolean matched = entry.matches(item);
					if (podcast.audioCacheService.contains(key))
					{
						cache = podcast.audioCacheService.getItem(key);
						if (cache.isCached())
						{
							if (!internet || !podcast.isCached(key))
							{
								podcast.audioCacheService.setCached(key, false);
								modified = true;
							}
						}
						state = cache.getState();
						// Only remote enclosures are downloaded, and only when writing is allowed.
						if (allow && (state == CacheState.QUEUED))
						{
							if (entry.hasEnclosure())
							{
								Enclosure attachment = entry.getEnclosure();
								if (!attachment.isLocal())
								{
									podcast.audioCacheService.download(entry.getUri(), false, false);
								}
							}
						}
						else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING))
						{
							// An entry still marked PLAYING or STREAMING that is no longer the
							// player's current item is reset to STOPPED.
							if (!playing || !matched)
							{
								podcast.audioCacheService.setState(key, CacheState.STOPPED);
								modified = true;
							}
						}
					}
					// Runs whether or not the key is in the cache service, so the current item
					// always gets its state from the live player.
					if (playing && matched)
					{
						if (podcast.audioService.isPlaying())
						{
							if (podcast.audioService.isStreaming())
							{
								podcast.audioCacheService.setState(key, CacheState.STREAMING);
								modified = true;
							}
							else
							{
								podcast.audioCacheService.setState(key, CacheState.PLAYING);
								modified = true;
							}
						}
						else if (podcast.audioService.isPaused())
						{
							podcast.audioCacheService.setState(key, CacheState.PAUSED);
							modified = true;
						}
					}
				}
			}
		}
		else
		{
			// Without a player only unfinished downloads are checked
			offset = podcast.playlist.size();
			for (int i = 0; i < offset && !isCancelled(); i++)
			{
				AudioItem entry = podcast.playlist.getItem(i);
				if (entry != null)
				{
					String key = entry.getUri();
					if (podcast.audioCacheService.contains(key) && podcast.audioCacheService.getItem(key).isCached())
					{
						if (!internet || !podcast.isCached(key))
						{
							podcast.audioCacheService.setCached(key, false);
							modified = true;
						}
					}
				}
			}
		}
		return (new Boolean(modified));
	}

	@Override
	protected final void onCancelled ()
	{
		// Do nothing
	}

	@Override
	protected final void onPostExecute (Object o)
	{
		BaseAdapter adapter;
		boolean modified = false;
		// A cancelled task leaves the list untouched.
		if (!isCancelled())
		{
			modified = ((Boolean) o).booleanValue();
			if (modified)
			{
				adapter = (BaseAdapter) podcast.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
