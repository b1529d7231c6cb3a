package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
	
	ScrollRunnable2(Podcast3866 podcast, ScrollView view) {
        this.podcast = podcast;
        this.view = view;
    }

    public void run() {
    	view.scrollTo(0, podcast.trackInfoScrollY);
    }

    private final Podcast3866 podcast;
    private final ScrollView view;
}
