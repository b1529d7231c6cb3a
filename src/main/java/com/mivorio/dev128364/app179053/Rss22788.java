package com.mivorio.dev128364.app179053;

/** The dashboard's feed screen "News 22788": the feed of setting R.string.Rss22788_rss_feed_url. */
public class Rss22788 extends FeedScreen {

	@Override
	protected String getFeedUrl() {
		// Read from resources on each call; changing the string changes the feed.
		return getString(R.string.Rss22788_rss_feed_url);
	}
}
