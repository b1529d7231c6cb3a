/*
 * Scrolls the view to x 0 and the podcast's trackInfoScrollY, read when run rather than when
 * built.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

final class Podcast3866TrackInfoScroller implements Runnable {
	
	Podcast3866TrackInfoScroller(Podcast3866 podcast, ScrollView view) {
        this.podcast = podcast;
        this.view = view;
    }

    public void run() {
    	view.scrollTo(0, podcast.trackInfoScrollY);
    }

    private final Podcast3866 podcast;
    private final ScrollView view;
}
