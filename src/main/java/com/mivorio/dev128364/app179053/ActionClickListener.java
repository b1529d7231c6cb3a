package com.mivorio.dev128364.app179053;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
        final Podcast2444_Episode episode;

        private ActionClickListener(Podcast2444_Episode episode) {
            this.episode = episode;
        }

        ActionClickListener(Podcast2444_Episode episode, byte b) {
            this(episode);
        }

        @Override
        public final void onClick(View view) {
            episode.runAction(episode.actionCode);
        }
    }
