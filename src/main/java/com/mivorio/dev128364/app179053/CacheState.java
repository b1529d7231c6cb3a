package com.mivorio.dev128364.app179053;

import android.content.Context;

/** The state of one episode in the audio cache; its label is the status text of the episode's row. */
public enum CacheState {
    /**
     * NONE and READY have no label resource, so their row shows no status text.
     */
    NONE(0),
    READY(0),
    QUEUED(R.string.cache_state_queued),
    DOWNLOADING(R.string.cache_state_downloading),
    DOWNLOADED(R.string.cache_state_downloaded),
    STREAMING(R.string.cache_state_streaming),
    PLAYING(R.string.cache_state_playing),
    PAUSED(R.string.cache_state_paused),
    STOPPED(R.string.cache_state_stopped),
    CANCELLED(R.string.cache_state_cancelled),
    ERROR(R.string.cache_state_error);

    private final int labelResId;

    CacheState(int labelResId) {
        this.labelResId = labelResId;
    }

    public String getLabel(Context context) {
        // 0 is never a valid resource id, so it is used to mean no label.
        return labelResId == 0 ? "" : context.getString(labelResId);
    }
}
