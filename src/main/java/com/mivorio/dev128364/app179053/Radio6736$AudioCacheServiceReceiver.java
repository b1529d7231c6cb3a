/*
 * Receiver that holds a Radio6736 reference, but its onReceive ignores every intent it receives.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio6736$AudioCacheServiceReceiver extends BroadcastReceiver
{
  
  Radio6736 radio;
  
  @Override
  public void onReceive(final Context context, final Intent intent)
  {
  }
}
