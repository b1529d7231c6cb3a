/*
 * Click listener that forwards a tap to the episode screen's playPressed.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class Podcast3864EpisodePlayClickListener implements View.OnClickListener
{
	final Podcast3864_Episode episode;

	private Podcast3864EpisodePlayClickListener(Podcast3864_Episode episode)
	{
		this.episode = episode;
	}

	/**
	 * The byte argument is unused and only makes this constructor differ from the private one.
	 */
	Podcast3864EpisodePlayClickListener(Podcast3864_Episode episode, byte b)
	{
		this(episode);
	}

	@Override
	public final void onClick (View view)
	{
		episode.playPressed();
	}
}
