/*
 * Runs playlist work off the main thread as an IntentService. LOAD reads a playlist file if it is
 * young enough, EXPAND builds a playlist from four string-array resources and the current
 * playlist's details, and SAVE writes the current playlist to a file. Each outcome is reported by
 * a broadcast, and each stage is written by setStatus both to a field and to shared preferences,
 * where the static readStatus helpers let other components query it. The loaded or expanded
 * playlist is kept in a static field shared by all instances. CANCEL is acted on in
 * onStartCommand, which flags the file store or expander through volatile fields that the worker
 * checks.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast3866_PlaylistManager extends IntentService
{
    /**
     * Static, so a playlist loaded by one service instance is still returned by getCurrentPlaylist
     * after that instance is destroyed; EXPAND starts from it and SAVE writes it.
     */
    private static Playlist currentPlaylist;
	/**
	 * File store of the current load or save; volatile because onStartCommand and onDestroy set
	 * its cancelState on the main thread while the worker thread uses it.
	 */
	private volatile PlaylistFile fileStore;
    private volatile PlaylistExpander expander;
    /**
     * Last stage passed to setStatus; broadcastError and the PLAYLIST_NOT_LOADED broadcast send
     * its name, so it must be set before they run.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL intent in onStartCommand and read by the worker between steps; nothing in
     * this class clears it.
     */
    private volatile boolean cancelRequested;

	public Podcast3866_PlaylistManager()
	{
		super("Podcast3866_PlaylistManager");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
        // Cancel loading or expanding operations
        if (status != PlaylistStatus.SAVING && fileStore != null && (fileStore.isReading() || fileStore.isWriting()))
        {
            fileStore.cancelState = CancelState.CANCELLED;
        }

        // Once the expander is cancelled, the worker's isCancelled check after build reports
        // CANCELLED_EXPANDING.
        if (expander != null && (expander.isStarted() || expander.isRunning()))
        {
            expander.cancel();
        }

		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// IntentService handles one intent at a time on its worker thread, so LOAD, EXPAND and
		// SAVE never overlap within one instance.
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
                setStatus(PlaylistStatus.LOADING);

                // Get the filename and maximum age of the file
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no MAX_AGE extra, files up to DEFAULT_FILE_MAX_AGE old are accepted; a
                // value of 0 or less disables the age check in loadPlaylist.
                long maxAgeInMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_FILE_MAX_AGE);

                // A null or empty name fails at once with ERROR_LOADING; when the name is null,
                // the error broadcast carries no FILENAME extra.
                if (filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // Attempt to load the playlist
                Playlist playlist = loadPlaylist(filename, maxAgeInMilliseconds);

                // Check if loading has been cancelled
                if (cancelRequested || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled()))
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
                else if (playlist != null)
                {
                    // Notify successful loading of playlist
                    if (playlist != null)
                    {
                        Intent notifyIntent = new Intent();
                        notifyIntent.setAction(ACTION_PLAYLIST_LOADED);
                        notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // The static playlist is replaced before the broadcast goes out, so
                        // receivers that call getCurrentPlaylist already see the new one.
                        setCurrentPlaylist(playlist);

                        // Send file name that the data was loaded from
                        notifyIntent.putExtra(EXTRA_FILENAME, filename);

                        sendBroadcast(notifyIntent);
                    }
                }
                else
                {
                    // The STATUS extra carries whatever stage loadPlaylist left, such as
                    // NOT_FOUND, STALE or ERROR_LOADING.
                    Intent notifyIntent = new Intent();
                    notifyIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                    notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    // Send manager status
                    notifyIntent.putExtra(EXTRA_STATUS, status.name());

                    // Send error information
                    notifyIntent.putExtra(EXTRA_FILENAME, filename);

                    sendBroadcast(notifyIntent);
                }
            }

            else if (ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);

                // Get the current playlist
                Playlist currentPlaylist = getCurrentPlaylist();
                // EXPAND needs a playlist already held in the static field, such as one from an
                // earlier LOAD; without one it reports ERROR_EXPANDING with neither filename nor
                // id.
                if (currentPlaylist != null)
                {
                    Playlist playlist = null;
                    String currentPlaylistId = currentPlaylist.getId();

                    // Get the resource ids of the playlist item arrays
                    int filesPassed = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesPassed = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsPassed = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesPassed = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    // Check if we should save the expanded playlist
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpand = false;
                    // Saving after expansion needs the SAVE_AFTER_EXPANDING flag and a filename
                    // other than the empty string; a null filename still sets the flag here and is
                    // then refused by savePlaylist with ERROR_SAVING.
                    if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
                    {
                        saveAfterExpand = true;
                    }

                    if (cancelRequested)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.getId());
                    }
                    else if (currentPlaylist != null)
                    {
                        // Get resources
                        Resources res = getResources();
                        if (res != null)
                        {
                            // The expander is stored in the volatile field before building, so a
                            // CANCEL or onDestroy during the build can reach it.
                            expander = new PlaylistExpander(currentPlaylist.getId(), currentPlaylist.getName());
                            if (expander != null)
                            {
                                String[] files = res.getStringArray(filesPassed);
                                String[] titles = res.getStringArray(titlesPassed);
                                String[] descriptions = res.getStringArray(descriptionsPassed);
                                String[] trackTypes = res.getStringArray(trackTypesPassed);

                                // Expand the playlist
                                playlist = expander
                                    .setId(currentPlaylist.getId())
                                    .setTitle(currentPlaylist.getName())
                                    .setDescription(currentPlaylist.getDescription())
                                    .setImageUrl(currentPlaylist.getImageUrl())
                                    .setAdvanceMode(currentPlaylist.getAdvanceMode())
                                    .setTracks(files, titles, descriptions, trackTypes)
                                    .build();
                            }
                        }
                    }

                    // Check if cancelled
                    if (expander != null && expander.isCancelled())
                    {
                        // Set status to cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                    else if (playlist != null)
                    {
                        // Set status
                        setStatus(PlaylistStatus.EXPANDED);

                        // Notify successful expansion of the playlist
                        if (playlist != null)
                        {
                            Intent notifyIntent = new Intent();
                            notifyIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Keep reference to new playlist
                            setCurrentPlaylist(playlist);

                            notifyIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());

                            sendBroadcast(notifyIntent);
                        }

                        // Check if we should save the playlist afterwards
                        if (saveAfterExpand)
                        {
                            // Saving follows the broadcast, so receivers learn of the expansion
                            // first; savePlaylist then moves the status to SAVING and then to
                            // SAVED or ERROR_SAVING, and sends its own broadcast.
                            savePlaylist(playlist, filename);
                        }
                    }
                    else if (!cancelRequested)
                    {
                        // The cancelRequested test keeps a cancellation already reported at the
                        // start from being followed by a second, ERROR_EXPANDING, broadcast.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, currentPlaylistId);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);

                // SAVE writes whatever playlist is held in the static field; with none,
                // savePlaylist reports ERROR_SAVING.
                savePlaylist(getCurrentPlaylist(), filename);
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Get the value of the action in the intent
        if (intent != null)
        {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued, so CANCEL takes
            // effect while a long LOAD or EXPAND is still running on the worker instead of waiting
            // behind it.
            if (Podcast3866_PlaylistManager.ACTION_CANCEL.equals(action))
            {
                // Indicate to manager that cancellation requested
                cancelRequested = true;

                // Cancel any pending actions
                if (fileStore != null)
                    fileStore.cancelState = CancelState.CANCELLED;
                if (expander != null)
                    expander.cancel();

                // Stop this service
                stopSelf();
            }
        }

        // The CANCEL intent is still queued by IntentService, and onHandleIntent does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    private Playlist loadPlaylist(String filename, long maxFileAge)
    {
        Playlist playlist = null;

        // Create file object to load
        fileStore = new PlaylistFile();
        if (fileStore != null)
        {
            try
            {
                long currentTime = System.currentTimeMillis();
                fileStore.open(this, filename);
                // If open leaves the store cancelled, the caller reports CANCELLED_LOADING; if it
                // is failed, nothing is read and the status stays LOADING, which the caller sends
                // with PLAYLIST_NOT_LOADED.
                if (!fileStore.isCancelled() && !fileStore.isFailed())
                {
                    // Check if the file is recent enough to load
                    long fileAge = currentTime - fileStore.timestamp;
                    // A limit of 0 or less accepts any age; otherwise the age must lie between 0
                    // and the limit. With the default 86,400,000 ms, a file an hour old (age
                    // 3,600,000) is read and marked FRESH, while one older than a day, or with a
                    // timestamp after the current time (negative age), is marked STALE and not
                    // read.
                    if (maxFileAge <= 0 || (fileAge >= 0 && fileAge <= maxFileAge))
                    {
                        playlist = fileStore.read(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            }
            catch (FileNotFoundException fnfe)
            {
                // A missing file is reported as NOT_FOUND rather than as an error; this catch must
                // stay before the IOException one, since FileNotFoundException is a subclass of
                // it.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    private void savePlaylist(final Playlist playlist, final String filename)
    {
        // Check parameters and existence of current playlist
        if (playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else
        {
            setStatus(PlaylistStatus.SAVING);

            // Replacing fileStore makes this the object that onDestroy and CANCEL act on;
            // onDestroy leaves it alone while the status is SAVING.
            fileStore = new PlaylistFile(playlist);
            if (fileStore != null)
            {
                try
                {
                    // Now save the new file
                    fileStore.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    Intent notifyIntent = new Intent();
                    notifyIntent.setAction(ACTION_PLAYLIST_SAVED);
                    notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    // Send file name that the data was saved to
                    notifyIntent.putExtra(EXTRA_FILENAME, filename);

                    sendBroadcast(notifyIntent);
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();

                    // Set status
                    setStatus(PlaylistStatus.ERROR_SAVING);

                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Every stage change goes through here so the field and the stored copy agree; commit writes
     * synchronously, so the value is stored before any broadcast that follows.
     */
    private void setStatus(PlaylistStatus newStatus)
    {
        // Set local variable
        status = newStatus;

        // Now store status in shared preferences
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_KEY, MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString(PREFSKEY_STATUS, newStatus.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(final String filename, final String playlistId)
    {
        Intent notifyIntent = new Intent();
        notifyIntent.setAction(ACTION_ERROR);
        notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Send manager status
        notifyIntent.putExtra(EXTRA_STATUS, status.name());

        // Send error information
        if (filename != null)
            notifyIntent.putExtra(EXTRA_FILENAME, filename);

        if (playlistId != null)
            notifyIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

        // Notify
        sendBroadcast(notifyIntent);
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }
	
	static void setCurrentPlaylist(Playlist newPlaylist)
    {
        currentPlaylist = newPlaylist;
    }
	
	/**
	 * Reads the stage from preferences, so it works from any component without a running service;
	 * it returns UNKNOWN until setStatus has stored a value. The stored text must be a
	 * PlaylistStatus name, as valueOf throws otherwise.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// Open up preferences file
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_KEY, ContextWrapper.MODE_PRIVATE);
		if (prefs != null)
		{
			if (prefs.contains(PREFSKEY_STATUS))
			{
				// Read string value and convert to enum
				status = PlaylistStatus.valueOf(prefs.getString(PREFSKEY_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}

		// Return final result
		return status;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * An expand with save-after goes EXPANDING, EXPANDED, SAVING, so this is true throughout
	 * except during the brief EXPANDED step between them.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Keys for the preferences that store the manager status
	 */
	private static final String PREFERENCES_KEY = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager";
	private static final String PREFSKEY_STATUS = "STATUS";

	/**
	 * Actions to be received by this IntentService
	 */
	private static final String ACTION_LOAD = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.action.CANCEL";
	
	/**
	 * Extras that are passed within the intent for modifying the behaviour of PlaylistManager
	 */
	private static final String EXTRA_FILENAME = "com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * Extras that are passed to indicate the status
	 */
	private static final String EXTRA_STATUS = "com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID";
	
	/**
	 * Broadcast actions sent by this service
	 */
	private static final String ACTION_PLAYLIST_LOADED = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String ACTION_PLAYLIST_NOT_LOADED = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String ACTION_ERROR = "com.mivorio.dev128364.app179053.Podcast3866.PlaylistManager.broadcast.ERROR";
	
	/**
	 * 1440 minutes of 60,000 ms each gives 86,400,000 ms, or 24 hours; the product fits in an int
	 * before it is widened to long.
	 */
	private static final long DEFAULT_FILE_MAX_AGE = 1440 * 60000;

}
