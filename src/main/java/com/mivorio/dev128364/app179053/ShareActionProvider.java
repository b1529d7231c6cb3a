package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.content.Intent;

/** ActionBarSherlock's share provider, with the short names some screens call it by. The share menus name this class. */
public class ShareActionProvider extends com.actionbarsherlock.widget.ShareActionProvider {

	public ShareActionProvider(Context context) {
		super(context);
	}

	public void a(String historyFileName) { setShareHistoryFileName(historyFileName); }
	public void a(Intent shareIntent) { setShareIntent(shareIntent); }
}
