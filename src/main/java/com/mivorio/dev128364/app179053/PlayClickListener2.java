package com.mivorio.dev128364.app179053;

import android.view.View;

final class PlayClickListener2 implements View.OnClickListener
{
	final Podcast3864_Episode episode;

	private PlayClickListener2(Podcast3864_Episode episode)
	{
		this.episode = episode;
	}

	PlayClickListener2(Podcast3864_Episode episode, byte b)
	{
		this(episode);
	}

	@Override
	public final void onClick (View view)
	{
		episode.playPressed();
	}
}
