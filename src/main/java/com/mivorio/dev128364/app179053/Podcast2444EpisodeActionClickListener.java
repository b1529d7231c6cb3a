/*
 * Forwards clicks on its view to the episode's runAction, passing the episode's action field as
 * read at click time.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class Podcast2444EpisodeActionClickListener implements View.OnClickListener {
        final Podcast2444_Episode episode;

        private Podcast2444EpisodeActionClickListener(Podcast2444_Episode episode) {
            this.episode = episode;
        }

        /**
         * The byte argument is never read; this constructor only delegates to the private one.
         */
        Podcast2444EpisodeActionClickListener(Podcast2444_Episode episode, byte b) {
            this(episode);
        }

        @Override
        public final void onClick(View view) {
            episode.runAction(episode.action);
        }
    }
