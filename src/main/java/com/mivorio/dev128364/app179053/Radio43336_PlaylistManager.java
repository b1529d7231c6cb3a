/*
 * Runs playlist work in the background as an IntentService: it loads a playlist file, expands a
 * playlist from string-array resources, or saves one, taking LOAD, EXPAND and SAVE intents one at
 * a time on its worker thread. Results go out as broadcasts. The playlist itself is passed through
 * the static currentPlaylist field, which is set before each success broadcast. Every status
 * change is also written to private SharedPreferences, so the static isLoading, isExpanding and
 * isSaving helpers can query progress from any context. A CANCEL intent is handled at once in
 * onStartCommand on the main thread, flagging the storage and expander that the worker is using.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio43336_PlaylistManager extends IntentService {

    /**
     * The most recent status; broadcasts and onDestroy read it, and setStatus mirrors it to
     * preferences.
     */
    private volatile PlaylistStatus status;
    /**
     * Replaced by each load or save and read from the main thread by CANCEL and onDestroy, which
     * is why these fields are volatile.
     */
    private volatile PlaylistFile storage;
    private volatile PlaylistExpander expander;
    /**
     * Once set, it stays true for the rest of this service instance, and every later LOAD or
     * EXPAND job checks it.
     */
    private volatile boolean cancelRequested;

    /**
     * Static, so it outlives a single service instance and is how receivers get the playlist
     * through getCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public Radio43336_PlaylistManager() {
        super("Radio43336_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Returns null when the file is missing, too old, cancelled, failed or unreadable, and the
     * status records which. For example, with a maximum age of 86400000 and a file timestamp
     * 90000000 ms old, the age exceeds the limit, so the result is STALE and nothing is read. A
     * timestamp in the future gives a negative age, which is also STALE. A maximum of 0 or less
     * turns the age check off. A failed open without an exception leaves the caller's LOADING
     * status in place.
     */
    private Playlist loadPlaylist(String filename, long maxAgeInMilliSecs) {
        Playlist playlist = null;

        storage = new PlaylistFile();
        if (storage != null) {
            try {
                long currentTime = System.currentTimeMillis();
                storage.open(this, filename);
                if (!storage.isCancelled() && !storage.isFailed()) {
                    long playlistAge = currentTime - storage.timestamp;

                    if (maxAgeInMilliSecs > 0 && (playlistAge < 0 || playlistAge > maxAgeInMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = storage.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; valueOf throws if the stored name
     * matches no constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = context
                .getSharedPreferences("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager",
                        Context.MODE_PRIVATE);

        if (preferences != null && preferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(preferences.getString(
                    "STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Sets the playlist that the next EXPAND job starts from and that receivers read.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While saving, a running file operation is left to finish rather than cancelled. In any
        // other state, a read or write still in progress is flagged as cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (storage != null && (storage.isReading() || storage.isWriting())) {
                storage.cancelState = CancelState.CANCELLED;
            }
        }

        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the main thread before the intent is queued, so a CANCEL takes effect at once
     * instead of waiting behind the running job. It is still passed to super, and the empty CANCEL
     * branch in onHandleIntent absorbs it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String action = intent.getAction();

            if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.action.CANCEL".equals(action)) {
                cancelRequested = true;

                if (storage != null) {
                    storage.cancelState = CancelState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // Stopping leads to onDestroy, which again cancels any pending or running
                // expander.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String fileName = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
                // When the extra is absent, the maximum age defaults to 86400000 ms, which is 24
                // hours.
                long maxAgeMilliSecs = intent.getLongExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);

                // A null or empty file name fails at once with ERROR_LOADING. The error broadcast
                // includes the file name only when it is non-null.
                if (fileName == null || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    Playlist playlist = loadPlaylist(fileName, maxAgeMilliSecs);

                    // Cancellation is checked after the load returns. An expander left cancelled
                    // by an earlier EXPAND job in this instance also counts here.
                    if (cancelRequested ||
                            (storage != null && storage.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Assigned before sendBroadcast so the receiver's
                                // getCurrentPlaylist already sees the new playlist.
                                currentPlaylist = playlist;
                                broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(broadcast);
                            }
                        } else {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status sent here is NOT_FOUND, STALE or ERROR_LOADING, or still
                            // LOADING if the open failed without throwing.
                            broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(broadcast);
                        }
                    }
                }
            } else if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // EXPAND works from whatever currentPlaylist holds: the last loaded or expanded
                // playlist, or one set through setCurrentPlaylist.
                Playlist customPlaylist = currentPlaylist;
                if (customPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, (String) null);
                } else {
                    String playlistId = customPlaylist.getId();
                    // An absent resource extra reads as 0, and getStringArray rejects 0 with
                    // Resources.NotFoundException.
                    int filesXMLResourceID = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesXMLResourceID = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsXMLResourceID = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesXMLResourceID = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    Playlist loadedPlaylist = null;

                    String fileName = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");

                    // The save needs the flag to be true and a non-empty name. A null name passes
                    // this test, but savePlaylist then reports ERROR_SAVING.
                    boolean savePlaylistAfterExpanding = !"".equals(fileName) &&
                            intent
                                    .getBooleanExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                            false);

                    if (cancelRequested) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, customPlaylist.getId());
                    } else if (customPlaylist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            // A new expander is kept in the field so that CANCEL and onDestroy can
                            // reach it while build runs.
                            expander = new PlaylistExpander(customPlaylist.getId(),
                                    customPlaylist.getName());
                            if (expander != null) {
                                String[] fileArray = resources.getStringArray(
                                        filesXMLResourceID);
                                String[] titleArray = resources
                                        .getStringArray(titlesXMLResourceID);
                                String[] descriptionArray = resources.getStringArray(
                                        descriptionsXMLResourceID);
                                String[] trackTypeArray = resources.getStringArray(
                                        trackTypesXMLResourceID);

                                // The new playlist copies the source's mode, repeat mode, play
                                // order and options. The four resource arrays are passed side by
                                // side as the track data.
                                loadedPlaylist = expander.setMode(customPlaylist.getMode())
                                        .setRepeatMode(customPlaylist.getRepeatMode())
                                        .setPlayOrder(customPlaylist.getPlayOrder())
                                        .setOptions(customPlaylist.getOptions())
                                        .setTracks(fileArray, titleArray, descriptionArray,
                                                trackTypeArray).build();
                            }
                        }
                    }

                    // Order matters: cancellation of the expander is reported first, then an early
                    // cancel already answered above, then a missing result.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (cancelRequested) {
                        // the cancel was answered above
                    } else if (loadedPlaylist == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (loadedPlaylist != null) {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the broadcast for the same hand-off reason as in LOAD.
                            currentPlaylist = loadedPlaylist;
                            broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID",
                                    loadedPlaylist.getId());
                            sendBroadcast(broadcast);
                        }
                        // The save runs after the EXPANDED broadcast, so that broadcast goes out
                        // even if the save then fails and sends its own ERROR.
                        if (savePlaylistAfterExpanding) {
                            savePlaylist(loadedPlaylist, fileName);
                        }
                    }
                }
            } else if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String fileName = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
                // SAVE always writes currentPlaylist; if it is null, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, fileName);
            } else if ("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.action.CANCEL".equals(action)) {
            }
        }
    }

    /**
     * A null playlist, or a null or empty file name, skips the save and falls through to
     * ERROR_SAVING, as an IOException does. Success sends PLAYLIST_SAVED and returns before that
     * fallback.
     */
    private void savePlaylist(Playlist playlistToSave, String fileName) {
        if (playlistToSave != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            storage = new PlaylistFile(playlistToSave);
            if (storage == null) {
                return;
            }
            try {
                storage.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                Intent broadcast = new Intent();
                broadcast.setAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
                sendBroadcast(broadcast);
                return;
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * commit writes synchronously, so static readers in other components see the new status as
     * soon as this returns.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;

        SharedPreferences preferences = getSharedPreferences(
                "com.mivorio.dev128364.app179053.Radio43336.PlaylistManager",
                Context.MODE_PRIVATE);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences
                    .edit();
            if (editor != null) {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Reads the status field, so every caller sets the status before calling this.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev128364.app179053.Radio43336.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
        if (fileName != null) {
            broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }

        sendBroadcast(broadcast);
    }

    static boolean isExpanding(ContextWrapper wrapper) {
        return (readStatus(wrapper) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoading(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        // EXPANDING counts as loading as well.
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        // EXPANDING also counts as saving, as in isLoading.
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }
}
