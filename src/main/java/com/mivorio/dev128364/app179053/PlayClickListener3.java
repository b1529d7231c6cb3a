package com.mivorio.dev128364.app179053;

import android.view.View;

final class PlayClickListener3 implements android.view.View.OnClickListener {
	
	private PlayClickListener3(Podcast3866_Episode episode) {
        this.episode = episode;
    }

	PlayClickListener3(Podcast3866_Episode episode, byte ignored) {
		this(episode);
	}

    public void onClick(View view) {
    	episode.playPressed();
    }

    private final Podcast3866_Episode episode;
}
