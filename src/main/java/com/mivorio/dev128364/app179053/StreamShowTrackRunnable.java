/*
 * Shows a track's details from the item alone. It closes dialog 3, drops the pending item and
 * loader, and sets the title and description from the item. Artist, album, year and stream text
 * are left blank, the scroll position is reset, and dialog 2 opens.
 */
package com.mivorio.dev128364.app179053;

final class StreamShowTrackRunnable implements Runnable {
        final Podcast3866 podcast;
        final AudioItem item;

        StreamShowTrackRunnable(Podcast3866 podcast, AudioItem item) {
            this.podcast = podcast;
            this.item = item;
        }

        @Override
        public final void run() {
            podcast.removeDialog(3);
            podcast.trackInfoItem = null;
            podcast.infoLoader = null;

            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
            podcast.trackInfoShoutcast = "";
            podcast.trackInfoDescription = item.getDescription();
            podcast.trackInfoScrollY = 0;
            podcast.showingTrackInfo = true;
            podcast.showDialog(2);
        }
    }
