package com.mivorio.dev128364.app179053;

/** Pull to refresh of a feed screen: refreshes its feed. */
final class FeedRefreshListener implements OnRefreshListener {

	final RSSActivityBase host;

	FeedRefreshListener(RSSActivityBase host) {
		this.host = host;
	}

	/**
	 * Runs on each pull; the host refreshes its own feed.
	 */
	@Override
	public final void onRefresh() {
		host.refresh(true);
	}
}
