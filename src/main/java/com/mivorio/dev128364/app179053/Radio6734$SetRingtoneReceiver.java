/*
 * Matches the ringtone service's RINGTONE_SET and ERROR actions, but takes no action for either of
 * them or for any other action.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives notifications from the SetRingtoneService. 
 */
public class Radio6734$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio6734 radio;

	public Radio6734$SetRingtoneReceiver(Radio6734 radio) {
		super();

		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET".equals(action)) {
			
		} else if ("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR".equals(action)) {
			
		}
	}
}
