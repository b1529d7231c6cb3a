package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles events from the audio cache service.
 */
public class Radio43336$AudioCacheServiceReceiver extends BroadcastReceiver {

    Radio43336 radio;

    /**
     * Accepts any broadcast and does nothing with it, so delivery never changes any state.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
