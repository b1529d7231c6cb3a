/*
 * Receives track metadata for an item, fills Podcast2444's track info fields and shows dialog 2. A
 * null result blanks artist, album and year, while the title and description still come from the
 * item.
 */
package com.mivorio.dev128364.app179053;

final class TrackMetadataCallback implements TrackInfoListener {
        final Podcast2444 podcast;
        final AudioItem item;

        TrackMetadataCallback(Podcast2444 podcast, AudioItem item) {
            this.podcast = podcast;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo metadata) {
            // Dialog 3 is removed and trackInfoItem cleared before the fields are filled.
            podcast.removeDialog(3);
            podcast.trackInfoItem = null;

            podcast.trackInfoTitle = item.getTitle();
            if(metadata != null){
                podcast.trackInfoArtist = metadata.getArtist();
                podcast.trackInfoAlbum = metadata.getAlbum();
                podcast.trackInfoYear = metadata.getYear();
            } else {
                podcast.trackInfoArtist = "";
                podcast.trackInfoAlbum = "";
                podcast.trackInfoYear = "";
            }
            // Track metadata has no shoutcast data, so that field is always blanked here.
            podcast.trackInfoShoutcast = "";
            podcast.trackInfoDescription = item.getDescription();
            podcast.trackInfoScrollY = 0;
            podcast.showingTrackInfo = true;
            // Clearing the loader marks the lookup as finished, so LoadingCancelListener later
            // finds no loader to cancel.
            podcast.trackInfoLoader = null;
            podcast.showDialog(2);
        }
    }
