/*
 * Scrolls the given ScrollView to x 0 and the screen's stored trackInfoScrollY; as a Runnable it
 * can be posted to run after layout.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

final class Podcast3865TrackInfoScroller implements Runnable {

        final Podcast3865 podcast;
        final ScrollView view;

        Podcast3865TrackInfoScroller(Podcast3865 podcast, ScrollView view) {
            this.podcast = podcast;
            this.view = view;
        }

        @Override
        public final void run() {
            view.scrollTo(0, podcast.trackInfoScrollY);
        }
    }
