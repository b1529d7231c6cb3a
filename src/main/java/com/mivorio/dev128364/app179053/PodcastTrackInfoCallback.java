package com.mivorio.dev128364.app179053;

final class PodcastTrackInfoCallback implements TrackInfoListener {
        final Podcast3865 podcast;
        final AudioItem item;

        PodcastTrackInfoCallback(Podcast3865 podcast, AudioItem item) {
            this.podcast = podcast;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo metadata) {
            podcast.removeDialog(3);
            Podcast3865.clearTrackDetails(podcast);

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
            podcast.trackInfoShoutcast = "";
            podcast.trackInfoDescription = item.getDescription();
            Podcast3865.bindTrackInfo(podcast);
            podcast.showingTrackInfo = true;
            Podcast3865.prepareTrackInfo(podcast);
            podcast.showDialog(2);
        }
    }
