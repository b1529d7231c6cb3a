/*
 * Listens for the ringtone service's result broadcasts for a Podcast3864 activity; both
 * RINGTONE_SET and ERROR are recognized but cause no action.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast3864$SetRingtoneReceiver extends BroadcastReceiver {
		final Podcast3864 activity;

		public Podcast3864$SetRingtoneReceiver(Podcast3864 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored as well.
			String action = intent.getAction();
			if ("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET".equals(action)) {
				// Nothing to do.
			} else if ("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR".equals(action)) {
				// Nothing to do.
			}
		}
	}
