/*
 * Runnable that, when run, scrolls the given ScrollView to the screen's stored vertical offset
 * trackInfoScrollY, at horizontal offset 0.
 */
package com.mivorio.dev128364.app179053;

import android.widget.ScrollView;

final class Podcast2444TrackInfoScroller implements Runnable {

        final Podcast2444 podcast;
        final ScrollView view;

        Podcast2444TrackInfoScroller(Podcast2444 podcast, ScrollView view) {
            this.podcast = podcast;
            this.view = view;
        }

        @Override
        public final void run() {
            view.scrollTo(0, podcast.trackInfoScrollY);
        }
    }
