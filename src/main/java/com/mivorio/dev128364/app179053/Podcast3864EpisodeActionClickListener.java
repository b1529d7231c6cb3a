/*
 * Click listener that runs the episode screen's action, reading episode.action at click time
 * rather than at creation.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class Podcast3864EpisodeActionClickListener implements View.OnClickListener
{
	final Podcast3864_Episode episode;

	private Podcast3864EpisodeActionClickListener (Podcast3864_Episode eps)
	{
		episode = eps;
	}

	/**
	 * The byte argument is ignored and only makes this package-visible constructor differ from the
	 * private one.
	 */
	Podcast3864EpisodeActionClickListener(Podcast3864_Episode episode, byte b)
	{
		this(episode);
	}

	@Override
	public final void onClick (View view)
	{
		episode.runAction(episode.action);
	}
}
