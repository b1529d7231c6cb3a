/*
 * Forwards play-button clicks to the episode screen's playPressed. The package-level constructor
 * takes a byte it ignores and delegates to the private one.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class Podcast3866EpisodePlayClickListener implements android.view.View.OnClickListener {
	
	private Podcast3866EpisodePlayClickListener(Podcast3866_Episode episode) {
        this.episode = episode;
    }

	Podcast3866EpisodePlayClickListener(Podcast3866_Episode episode, byte ignored) {
		this(episode);
	}

    public void onClick(View view) {
    	episode.playPressed();
    }

    private final Podcast3866_Episode episode;
}
