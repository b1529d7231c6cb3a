package com.mivorio.dev128364.app179053;

import java.util.List;

public interface TrackListCallback {
	public void onItemsLoaded(List<Track> items, List<ComponentTimeWeight> totals);
}
