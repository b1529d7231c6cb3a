/*
 * Receiver for ring-tone service results. It compares the action with the RINGTONE_SET and ERROR
 * actions, but neither outcome changes the Radio6737 it holds.
 */
package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio6737$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio6737 radio;
	
	public Radio6737$SetRingtoneReceiver(Radio6737 radio)
	{
		this.radio = radio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(!"com.mivorio.dev128364.app179053.SetRingtoneService.RINGTONE_SET".equals(action)) {
			if("com.mivorio.dev128364.app179053.SetRingtoneService.ERROR".equals(action)) {
				
			}
		}
	}
}
