/*
 * Runs the episode's action through runAction, reading the action field at each click.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class Podcast3866EpisodeActionClickListener implements android.view.View.OnClickListener {
	
	private Podcast3866EpisodeActionClickListener(Podcast3866_Episode episode) {
        this.episode = episode;
    }

	/**
	 * The byte parameter is ignored; this constructor only exposes the private one within the
	 * package.
	 */
	Podcast3866EpisodeActionClickListener(Podcast3866_Episode episode, byte ignored) {
		this(episode);
	}

    public void onClick(View view) {
    	episode.runAction(episode.action);
    }

    private final Podcast3866_Episode episode;
}
