/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string.
 */
package com.mivorio.dev128364.app179053;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
	TrackInfoErrorTask(Podcast3866 podcast) {
        this.podcast = podcast;
    }

    public void run() {
    	podcast.removeDialog(3);
    	Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Podcast3866 podcast;
}
