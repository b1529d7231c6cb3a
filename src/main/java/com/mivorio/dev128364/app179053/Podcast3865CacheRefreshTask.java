/*
 * Walks the podcast's playlist in the background and brings its audio-cache records in line with
 * what is on disk and in the player. Items marked cached are unmarked when the cache cannot be
 * read or the file is gone, queued downloads are resumed, and stale PLAYING or STREAMING states
 * are reset. When the audio service is bound, the item it currently holds gets PLAYING, STREAMING
 * or PAUSED. doInBackground reports whether any record changed, and onPostExecute then redraws the
 * list adapter on the UI thread unless the task was cancelled.
 */
package com.mivorio.dev128364.app179053;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Podcast3865CacheRefreshTask extends AsyncTask {

    final Podcast3865 podcast;

    public Podcast3865CacheRefreshTask(Podcast3865 podcast) {
        super();
        this.podcast = podcast;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // Set by every branch that writes to the cache service; it decides whether onPostExecute
        // redraws the list.
        boolean cacheUpdated = false;

        // Without a playlist or a bound cache service nothing is touched, and the task returns
        // false.
        if(podcast.playlist != null && podcast.audioCacheService != null){
            boolean onWifi = ConnectivityUtil.canReadCache();
            boolean mobileAvailable = ConnectivityUtil.canWriteCache();


            if(podcast.audioService != null){
                boolean isActive = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
                // When the service holds another playlist, currentItem is AudioItem.empty(). Every
                // later use of isCurrent is paired with isActive, so its value does not matter
                // then.
                AudioItem currentItem = isActive ? podcast.audioService.getCurrentItem() : AudioItem.empty();

                int size = podcast.playlist.size();

                // The size is read once, and cancellation is checked before each item so that a
                // cancelled task stops between items.
                for(int i = 0; i < size; i++){

                    //Check for abort
                    if(isCancelled())
                        break;

                    AudioItem item = podcast.playlist.getItem(i);
                    if(item == null)
                        continue;

                    String itemId = item.getId();
                    boolean isCurrent = item.matches(currentItem);

                    // Items unknown to the cache skip the fix-ups below but can still receive a
                    // playback state at the end of the loop.
                    if(podcast.audioCacheService.contains(itemId)){
                        CacheItem cacheItem = podcast.audioCacheService.getItem(itemId);

                        boolean cached = cacheItem.isCached();
                        if (cached) {
                            // For example, an item marked cached whose file isCachedFile no longer
                            // finds is unmarked even when the cache is readable.
                            if (!onWifi || !podcast.isCachedFile(itemId)) {
                                podcast.audioCacheService.setCached(itemId, false);
                                cacheUpdated = true;
                            }
                        }

                        //Resume pending downloads
                        CacheState cacheState = cacheItem.getState();
                        // Queued downloads are resumed only when canWriteCache() is true.
                        // Otherwise they stay QUEUED untouched.
                        if (mobileAvailable && cacheState == CacheState.QUEUED) {

                            //Skip local and nondownloadable files
                            boolean canDownload = (item.isCacheable() && !item.getSource().isLocal());
                            if (canDownload)
                                podcast.audioCacheService.download(item.getId(), false, false);

                        } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING ){
                            //Clear stale playing or streaming flags
                            if(!isActive || !isCurrent) {
                                // A PLAYING or STREAMING flag survives only on the item the
                                // service has loaded from this playlist. Any other item is reset
                                // to STOPPED.
                                podcast.audioCacheService.setState(itemId, CacheState.STOPPED);
                                cacheUpdated = true;
                            }
                        }
                    }

                    //Update current playback status
                    if(isActive && isCurrent){
                        // A loaded item that is neither playing nor paused keeps whatever state it
                        // had.
                        if(podcast.audioService.isPlaying()){
                            if(podcast.audioService.isStreaming()){
                                podcast.audioCacheService.setState(itemId, CacheState.STREAMING);
                                cacheUpdated = true;
                            } else {
                                podcast.audioCacheService.setState(itemId, CacheState.PLAYING);
                                cacheUpdated = true;
                            }
                        } else if(podcast.audioService.isPaused()){
                            podcast.audioCacheService.setState(itemId, CacheState.PAUSED);
                            cacheUpdated = true;
                        }
                    }
                }
            } else {
                // With no audio service bound, only the cached-flag check runs, because no
                // playback state is known.
                int size = podcast.playlist.size();

                for(int i = 0; i < size; i++){

                    //Check for abort
                    if(isCancelled())
                        break;

                    AudioItem item = podcast.playlist.getItem(i);
                    if(item == null)
                        continue;

                    String itemId = item.getId();
                    if(podcast.audioCacheService.contains(itemId)){
                        CacheItem cacheItem = podcast.audioCacheService.getItem(itemId);

                        boolean cached = cacheItem.isCached();
                        if (cached) {
                            if (!onWifi || !podcast.isCachedFile(itemId)) {
                                podcast.audioCacheService.setCached(itemId, false);
                                cacheUpdated = true;
                            }
                        }
                    }
                }
            }
        }

        // The raw AsyncTask passes an Object, so the flag is boxed here and unboxed in
        // onPostExecute.
        return new Boolean(cacheUpdated);
    }

    @Override
    protected final void onCancelled() { }

    @Override
    protected final void onPostExecute(Object param) {
        boolean refreshList = ((Boolean)param).booleanValue();

        // A cancelled task does not redraw, even if it changed records before stopping.
        if(!isCancelled() && refreshList){
            BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
