/*
 * Listens for the ringtone service's set and error broadcasts on behalf of the Podcast3865
 * activity passed to its constructor. onReceive only compares the action string against those two
 * names and changes no state.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3865$SetRingtoneReceiver extends BroadcastReceiver
{

    final Podcast3865 podcast;

    public Podcast3865$SetRingtoneReceiver(Podcast3865 podcast)
    {
        super();
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Ringtone broadcasts are recognised but trigger no action.
        String s = intent.getAction();
        if (!"com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET".equals(s))
            "com.mivorio.dev128364.app179053.SetRingtoneService.ERROR".equals(s);
    }
}
