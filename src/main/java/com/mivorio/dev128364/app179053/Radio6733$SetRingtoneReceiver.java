/*
 * Holds a Radio6733 reference and matches ringtone-set and ringtone-error broadcasts by action.
 * Both branches are empty, so no intent changes any state.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio6733$SetRingtoneReceiver extends BroadcastReceiver {
		
		final Radio6733 radio;
	
		public Radio6733$SetRingtoneReceiver(Radio6733 radio) {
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
