package com.mivorio.dev128364.app179053;

/** The dashboard's feed screen "News 22791": the feed of setting R.string.Rss22791_rss_feed_url. */
public class Rss22791 extends FeedScreen {

	@Override
	protected String getFeedUrl() {
		// Read from resources on each call; changing the string changes the feed.
		return getString(R.string.Rss22791_rss_feed_url);
	}
}
