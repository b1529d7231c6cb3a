/*
 * Matches the ringtone service's RINGTONE_SET and ERROR broadcasts for a Radio43336 screen; both
 * branches are empty, so neither action changes anything.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio43336$SetRingtoneReceiver extends BroadcastReceiver
{
    /**
     * Held for the branches above, which do not read it.
     */
    final Radio43336 radio;

    public Radio43336$SetRingtoneReceiver(Radio43336 pRadio) {
        radio = pRadio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
