/*
 * Receives a track's tags for a Podcast3866 screen, closes dialog 3, fills the screen's track info
 * fields and opens dialog 2.
 */
package com.mivorio.dev128364.app179053;

final class StreamTrackInfoCallback implements TrackInfoListener {
        final Podcast3866 podcast;
        final AudioItem item;

        StreamTrackInfoCallback(Podcast3866 podcast, AudioItem item) {
            this.podcast = podcast;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo metadata) {
            podcast.removeDialog(3);
            podcast.trackInfoItem = null;

            podcast.trackInfoTitle = item.getTitle();
            // A null result means the tags could not be read; artist, album and year then become
            // empty strings rather than null.
            if(metadata != null){
                podcast.trackInfoArtist = metadata.getArtist();
                podcast.trackInfoAlbum = metadata.getAlbum();
                podcast.trackInfoYear = metadata.getYear();
            } else {
                podcast.trackInfoArtist = "";
                podcast.trackInfoAlbum = "";
                podcast.trackInfoYear = "";
            }
            podcast.trackInfoShoutcast = "";
            podcast.trackInfoDescription = item.getDescription();
            podcast.trackInfoScrollY = 0;
            podcast.showingTrackInfo = true;
            // The loader is cleared before showDialog, so the lookup counts as finished by the
            // time the dialog appears.
            podcast.infoLoader = null;
            podcast.showDialog(2);
        }
    }
