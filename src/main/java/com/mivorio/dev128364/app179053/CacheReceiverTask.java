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
				Podcast3864_Episode.setCacheState(receiver.episode, CacheState.PLAYING);
			}
			else if (receiver.episode.audioService.isPaused())
			{
				Podcast3864_Episode.setCacheState(receiver.episode, CacheState.PAUSED);
			}
			else if (receiver.episode.audioCacheService != null)
			{
				status = receiver.episode.audioCacheService.getStatus(receiver.episode.uri());
				Podcast3864_Episode.setCacheState(receiver.episode, status);
			}
		}
		else if (receiver.episode.audioCacheService != null)
		{
			status = receiver.episode.audioCacheService.getStatus(receiver.episode.uri());
			Podcast3864_Episode.setCacheState(receiver.episode, status);
		}
		receiver.episode.updateControls();
	}
}
