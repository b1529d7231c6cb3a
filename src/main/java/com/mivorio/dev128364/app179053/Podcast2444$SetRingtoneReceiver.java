package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast is ignored.
 */
public class Podcast2444$SetRingtoneReceiver extends BroadcastReceiver {
	final Podcast2444 activity;

	public Podcast2444$SetRingtoneReceiver(Podcast2444 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Nothing to do: the podcast list offers no ringtones.
	}
}
