/*
 * Receiver owned by Podcast3866 that matches the ringtone service's RINGTONE_SET and ERROR actions
 * but takes no action for either.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	public class Podcast3866$SetRingtoneReceiver extends BroadcastReceiver {
		final Podcast3866 activity;

		public Podcast3866$SetRingtoneReceiver(Podcast3866 p_activity) {
			super();
			this.activity = p_activity;
		}

		@Override
		public void onReceive(Context _context, Intent _intent) {
			
			final String action = _intent.getAction();
			if ("com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET".equals(action)) {
			} else if ("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR".equals(action)) {
			}
		}

	}
