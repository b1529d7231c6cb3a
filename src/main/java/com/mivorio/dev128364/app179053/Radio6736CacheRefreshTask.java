/*
 * Updates the audio cache service's records for every entry of radio.playlist in a background
 * pass, matching them to what cache storage holds and to the audio service's playback, then
 * notifies the list adapter on the UI thread when something changed. doInBackground returns a
 * Boolean that is true after any change, and onPostExecute acts on it. The radio field is read at
 * every step, so it has to be set before execute.
 */
package com.mivorio.dev128364.app179053;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Radio6736CacheRefreshTask extends AsyncTask {

    Radio6736 radio;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        boolean flag;
        // A missing playlist or cache service yields false with no changes.
        if (radio.playlist == null || radio.audioCacheService == null) {
            flag = false;
        } else {
            boolean flag1;
            if (ConnectivityUtil.canReadCache()) {
                flag1 = true;
            } else {
                flag1 = false;
            }
            boolean flag2;
            if (ConnectivityUtil.canWriteCache()) {
                flag2 = true;
            } else {
                flag2 = false;
            }
            if (radio.audioService != null) {
                boolean flag3;
                AudioItem audioitem;
                int i;
                // flag3 holds only when the audio service has the same playlist; in that case its
                // current item is the match target, otherwise AudioItem.empty() is, so no entry
                // counts as current.
                if (radio.playlist.isSamePlaylist(radio.audioService.getPlaylist())) {
                    flag3 = true;
                } else {
                    flag3 = false;
                }
                if (flag3) {
                    audioitem = radio.audioService.getCurrentItem();
                } else {
                    audioitem = AudioItem.empty();
                }
                flag = false;
                i = radio.playlist.size();
                int j = 0;
                // Checking isCancelled per entry lets a cancelled run stop early while keeping the
                // updates already applied.
                while (j < i && !isCancelled())  {
                    AudioItem audioitem1 = radio.playlist.getItem(j);
                    if (audioitem1 != null) {
                        String s = audioitem1.getUri();
                        boolean flag4 = audioitem1.matches(audioitem);
                        if (radio.audioCacheService.contains(s)) {
                            CacheItem cacheitem = radio.audioCacheService.getItem(s);
                            // The cached mark is dropped unless the cache can be read and
                            // radio.isCached reports the URI; with canReadCache false, all entries
                            // marked cached lose the mark.
                            if (cacheitem.isCached() && !(flag1 && radio.isCached(s))) {
                                radio.audioCacheService.setCached(s, false);
                                flag = true;
                            }
                            CacheState cachestate1 = cacheitem.getState();
                            // A QUEUED entry starts downloading only with a writable cache, a
                            // cacheable entry and a non-local source, and stays queued otherwise;
                            // a PLAYING or STREAMING entry that is not the service's current item
                            // is set to STOPPED.
                            if (flag2 && cachestate1 == CacheState.QUEUED) {
                                if (audioitem1.isCacheable() && !audioitem1.getSource().isLocal()) {
                                    radio.audioCacheService.download(audioitem1.getUri(), false, false);
                                }
                            } else if (cachestate1 == CacheState.PLAYING || cachestate1 == CacheState.STREAMING) {
                                if (!flag3 || !flag4) {
                                    radio.audioCacheService.setState(s, CacheState.STOPPED);
                                    flag = true;
                                }
                            }
                        }
                        // Applies whether or not the cache service contains the URI; the current
                        // entry is set to STREAMING or PLAYING while playing, PAUSED while paused,
                        // and is left as is otherwise.
                        if (flag3 && flag4) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.audioCacheService.setState(s, CacheState.STREAMING);
                                    flag = true;
                                } else {
                                    radio.audioCacheService.setState(s, CacheState.PLAYING);
                                    flag = true;
                                }
                            } else
                            if (radio.audioService.isPaused()) {
                                radio.audioCacheService.setState(s, CacheState.PAUSED);
                                flag = true;
                            }
                        }
                    }
                    j++;
                }
            } else {
                int k = radio.playlist.size();
                flag = false;
                // With no audio service bound, the pass only removes stale cached marks, without
                // downloads or state changes.
                for (int l = 0; l < k && !isCancelled(); l++) {
                    AudioItem audioitem2 = radio.playlist.getItem(l);
                    if (audioitem2 != null) {
                        String s1 = audioitem2.getUri();
                        if (radio.audioCacheService.contains(s1)) {
                            CacheItem cacheitem1 = radio.audioCacheService.getItem(s1);
                            if (cacheitem1.isCached() && !(flag1 && radio.isCached(s1))) {
                                radio.audioCacheService.setCached(s1, false);
                                flag = true;
                            }
                        }
                    }
                }

            }
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean)obj;
        // The adapter is notified only for an uncancelled run that changed at least one record.
        if (!isCancelled() && boolean1.booleanValue()) {
            BaseAdapter baseadapter = (BaseAdapter)radio.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

}
