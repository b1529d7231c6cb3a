package com.mivorio.dev128364.app179053;

import android.view.View;

final class ActionClickListener2 implements View.OnClickListener
{
	final Podcast3864_Episode episode;

	private ActionClickListener2 (Podcast3864_Episode eps)
	{
		episode = eps;
	}

	ActionClickListener2(Podcast3864_Episode episode, byte b)
	{
		this(episode);
	}

	@Override
	public final void onClick (View view)
	{
		episode.runAction(episode.actionType);
	}
}
