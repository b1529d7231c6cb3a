package com.mivorio.dev128364.app179053;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
        final Podcast2444_Episode episode;

        private PlayClickListener(Podcast2444_Episode episode) {
            this.episode = episode;
        }

        PlayClickListener(Podcast2444_Episode episode, byte b) {
            this(episode);
        }

        @Override
        public final void onClick(View view) {
            episode.playPressed();
        }
    }
