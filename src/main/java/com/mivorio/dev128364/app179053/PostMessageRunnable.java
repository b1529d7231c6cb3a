package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.widget.Toast;

/** Shows a message of RssService, posted to the main thread. */
final class PostMessageRunnable implements Runnable {

	private final Context context;
	private final String message;

	PostMessageRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		// Toast needs a thread with a Looper, hence the posting to the main thread.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
