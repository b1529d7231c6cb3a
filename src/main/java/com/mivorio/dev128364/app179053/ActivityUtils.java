package com.mivorio.dev128364.app179053;

import android.app.Activity;

/** Whether a screen may show an ad banner: the ad network is a stand-in that shows none. */
final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Always false, whatever the activity.
     */
    static boolean isBannerAllowed(Activity activity) {
        return false;
    }
}
