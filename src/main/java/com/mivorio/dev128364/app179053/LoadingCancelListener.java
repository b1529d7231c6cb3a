package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
        final Podcast2444 podcast;

        LoadingCancelListener(Podcast2444 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            if(podcast.trackInfoLoader != null){
                podcast.trackInfoLoader.cancel(true);
                Podcast2444.access$4900(podcast);
                Podcast2444.access$4200(podcast);
                podcast.removeDialog(3);
            }
        }
    }
