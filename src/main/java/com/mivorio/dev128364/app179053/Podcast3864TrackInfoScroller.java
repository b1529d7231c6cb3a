/*
 * Runnable that scrolls the given ScrollView to the vertical offset saved in trackInfoScrollY,
 * with the horizontal offset at zero.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

class Podcast3864TrackInfoScroller implements Runnable
{
	final Podcast3864 podcast;
	final ScrollView view;

	Podcast3864TrackInfoScroller(Podcast3864 podcast, ScrollView view)
	{
		this.podcast = podcast;
		this.view = view;
	}

	@Override
	public void run()
	{
		view.scrollTo(0, podcast.trackInfoScrollY);
	}
}
