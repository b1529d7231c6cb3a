/*
 * Runnable that refreshes one episode screen's cache status and then updates its views in every
 * case. A playing or paused player decides the shown state; otherwise the cache service's state
 * for the episode's audio URI is shown, but only when that service is bound.
 */
package com.mivorio.dev128364.app179053;

final class CacheReceiverTask implements Runnable
{
	final Podcast3864_Episode$AudioCacheServiceReceiver receiver;

	CacheReceiverTask(Podcast3864_Episode$AudioCacheServiceReceiver receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public final void run ()
	{
		CacheState status = null;
		if (receiver.episode.audioService != null)
		{
			if (receiver.episode.audioService.isPlaying())
			{
				receiver.episode.showCacheState(CacheState.PLAYING);
			}
			else if (receiver.episode.audioService.isPaused())
			{
				receiver.episode.showCacheState(CacheState.PAUSED);
			}
			else if (receiver.episode.audioCacheService != null)
			{
				status = receiver.episode.audioCacheService.getState(receiver.episode.getAudioUri());
				receiver.episode.showCacheState(status);
			}
		}
		else if (receiver.episode.audioCacheService != null)
		{
			status = receiver.episode.audioCacheService.getState(receiver.episode.getAudioUri());
			receiver.episode.showCacheState(status);
		}
		receiver.episode.updateViews();
	}
}
