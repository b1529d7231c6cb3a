package com.mivorio.dev128364.app179053;

import android.view.View;

final class ActionClickListener3 implements android.view.View.OnClickListener {
	
	private ActionClickListener3(Podcast3866_Episode episode) {
        this.episode = episode;
    }

	ActionClickListener3(Podcast3866_Episode episode, byte ignored) {
		this(episode);
	}

    public void onClick(View view) {
    	episode.runAction(episode.actionTarget);
    }

    private final Podcast3866_Episode episode;
}
