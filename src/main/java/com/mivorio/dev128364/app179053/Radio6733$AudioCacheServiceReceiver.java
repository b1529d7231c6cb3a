/*
 * Declares a broadcast receiver holding a Radio6733 reference; its onReceive takes no action on
 * any intent.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio6733$AudioCacheServiceReceiver extends BroadcastReceiver {

	Radio6733 radio;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
