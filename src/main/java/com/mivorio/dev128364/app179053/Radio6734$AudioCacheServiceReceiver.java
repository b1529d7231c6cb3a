/*
 * Declares a broadcast receiver that holds a reference to the Radio6734 activity, but its
 * onReceive handler takes no action on any intent it is given.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*****************************************************************************************
 * The receiver for progress notifications from the audio cache service
  *****************************************************************************************/
public class Radio6734$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio6734 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
