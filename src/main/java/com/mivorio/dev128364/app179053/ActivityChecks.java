package com.mivorio.dev128364.app179053;

import android.app.Activity;

/** Whether a shown banner slides out of sight by itself: no screen asks for it. */
final class ActivityChecks {

    private ActivityChecks() {
    }

    /**
     * Always false, whatever the activity.
     */
    static boolean isAutoHideEnabled(Activity activity) {
        return false;
    }
}
