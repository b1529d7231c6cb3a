/*
 * Shows dialog 2 using only the item's own title and description. It removes dialog 3, drops the
 * loader and item, blanks the artist, album, year and shoutcast fields, scrolls back to the top
 * and sets showingTrackInfo.
 */
package com.mivorio.dev128364.app179053;

final class ShowTrackDialogTask implements Runnable {
        final Podcast2444 podcast;
        final AudioItem item;

        ShowTrackDialogTask(Podcast2444 podcast, AudioItem item) {
            this.podcast = podcast;
            this.item = item;
        }

        @Override
        public final void run() {
            podcast.removeDialog(3);
            podcast.trackInfoItem = null;
            podcast.trackInfoLoader = null;

            podcast.trackInfoTitle = item.getTitle();
            // Blanking these fields keeps values from an earlier lookup from showing for this
            // item.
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
