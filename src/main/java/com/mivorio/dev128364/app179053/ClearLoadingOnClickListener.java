/*
 * Any button of the dialog it is set on clears Podcast3865's showingTrackInfo flag; which button
 * was pressed is not checked.
 */
package com.mivorio.dev128364.app179053;

import android.content.DialogInterface;

final class ClearLoadingOnClickListener implements DialogInterface.OnClickListener {
        final Podcast3865 podcast;

        ClearLoadingOnClickListener(Podcast3865 podcast) {
            this.podcast = podcast;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            podcast.showingTrackInfo = false;
        }
    }
