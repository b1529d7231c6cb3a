package com.mivorio.dev128364.app179053;

/**
 * The podcast list's adapter as the service connections see it: they hand it
 * the playlist the audio service plays and the cache that gives each row its status.
 */
interface PodcastListAdapter {

	void setPlaylist(Playlist playlist);

	void setCacheSource(AdapterListener cacheSource);
}
