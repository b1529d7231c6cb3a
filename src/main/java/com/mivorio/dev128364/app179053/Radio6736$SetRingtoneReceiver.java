/*
 * Matches the ringtone service's success and error actions for the Radio6736 screen, but neither
 * branch does anything, and any other action falls through with no effect.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio6736$SetRingtoneReceiver extends BroadcastReceiver
{
  
  final Radio6736 radio;
  
  public Radio6736$SetRingtoneReceiver(final Radio6736 radio)
  {
    
    super();
    this.radio = radio;
  }
  
  @Override
  public void onReceive(final Context context, final Intent intent)
  {
    final String action = intent.getAction();
    if ("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET".equals(action))
    {
      // Ringtone was set successfully
    }
    else if ("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR".equals(action))
    {
      // Nothing to do on error
    }
  }
}
