/*
 * Toggles the episode screen's marker view on each run: it shows the marker when markerVisible is
 * set and hides it otherwise, then flips the flag.
 */
package com.mivorio.dev128364.app179053;

import android.view.View;

final class BlinkRunnable implements Runnable {

	BlinkRunnable(Podcast3866_Episode podcast3866_episode) {
		episode = podcast3866_episode;
	}

	public void run() {
		// Does nothing while no marker view is set.
		if (episode.marker != null) {
            if (episode.markerVisible) {
                episode.marker.setVisibility(View.VISIBLE);
            } else {
                episode.marker.setVisibility(View.INVISIBLE);
            }
            episode.markerVisible = !episode.markerVisible;
        }
	}

	private final Podcast3866_Episode episode;
}
