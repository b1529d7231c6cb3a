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
            Podcast2444.access$4200(podcast);
            Podcast2444.access$4900(podcast);

            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
            podcast.trackInfoShoutcast = "";
            podcast.trackInfoDescription = item.getDescription();
            Podcast2444.access$4600(podcast);
            podcast.showingTrackInfo = true;
            podcast.showDialog(2);
        }
    }
