package com.mivorio.dev128364.app179053;

import android.content.Context;

/** ActionBarSherlock's share provider, the type the screens cast their share item's provider to. */
public class ShareActionProvider extends com.actionbarsherlock.widget.ShareActionProvider {

	public ShareActionProvider(Context context) {
		super(context);
	}
}
