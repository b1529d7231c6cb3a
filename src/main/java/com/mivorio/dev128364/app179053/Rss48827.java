package com.mivorio.dev128364.app179053;

/** The dashboard's feed screen "News 48827": the feed of setting R.string.Rss48827_rss_feed_url. */
public class Rss48827 extends FeedScreen {

	@Override
	protected String getFeedUrl() {
		// Read from resources on each call; changing the string changes the feed.
		return getString(R.string.Rss48827_rss_feed_url);
	}
}
