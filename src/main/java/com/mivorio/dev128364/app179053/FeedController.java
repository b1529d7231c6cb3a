package com.mivorio.dev128364.app179053;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/** Follows RssService's runs for a feed screen: shows the refresh while it reads the screen's feed, then shows the new items. */
final class FeedController extends BroadcastReceiver {

	final RSSActivityBase host;
	private final Handler handler = new Handler();

	FeedController(RSSActivityBase host) {
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts for other feeds are ignored; a missing URL extra never matches.
		if (!host.getFeedUrl().equals(intent.getStringExtra("URL"))) return;
		if (intent.getBooleanExtra("STARTING", false)) {
			host.startRefresh();
		} else {
			host.stopRefresh();
			// The new items are loaded on a later pass of the handler's loop, after the indicator
			// is stopped.
			handler.post(new RefreshRunnable(this));
		}
	}
}
