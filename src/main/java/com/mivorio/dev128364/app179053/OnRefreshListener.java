package com.mivorio.dev128364.app179053;

/** Told when the user pulls a PullToRefreshListView down to refresh it. */
interface OnRefreshListener {
	/**
	 * Called on each pull; onRefreshComplete stops the indicator.
	 */
	void onRefresh();
}
