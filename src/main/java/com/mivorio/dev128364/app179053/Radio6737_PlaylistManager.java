/*
 * Background worker that loads, expands and saves playlists one request at a time and reports each
 * result by broadcast. LOAD reads a cached file if it is younger than a maximum age. EXPAND builds
 * a playlist from string-array resources, using the settings of the static current playlist. SAVE
 * writes the current playlist to a file. The static currentPlaylist is the hand-off point: a
 * successful load or expansion stores its result there before broadcasting, and receivers read it
 * back. Each status change is persisted to shared preferences, so other components can query
 * progress through readStatus and the static helpers.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio6737_PlaylistManager extends IntentService
{
	/**
	 * Static, so it outlives any one service instance; the worker sets it just before broadcasting
	 * LOADED or EXPANDED.
	 */
	private static Playlist currentPlaylist;
	private volatile PlaylistExpander playlistExpander;
	private volatile PlaylistFile playlistStore;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * The volatile fields are shared across two threads: CANCEL arrives in onStartCommand on the
	 * main thread, while onHandleIntent runs on the IntentService worker thread.
	 */
	private volatile boolean cancelled;
	
	public Radio6737_PlaylistManager()
	{
		super("Radio6737_PlaylistManager");
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	/**
	 * Returns null unless the file opens without being cancelled or failing and its timestamp is
	 * within maxAge; a maxAge of zero or less turns the age check off. Example: with maxAge
	 * 86400000, a file stamped 90000000 ms ago gives STALE and null, and a timestamp in the future
	 * (negative elapsed time) is also STALE. If the open is cancelled or fails, the status is left
	 * unchanged.
	 */
	private Playlist loadPlaylist(String filename, long maxAge)
	{
		Playlist playlist = null;
        playlistStore = new PlaylistFile();
		if(playlistStore != null) {
			try {
				// The clock is read before open, so the time spent opening the file does not count
				// towards the file's age.
				long now = System.currentTimeMillis();
				playlistStore.open(this, filename);
				if(!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					long elapsedMillis = now - playlistStore.timestamp;
					if(maxAge > 0 && (elapsedMillis < 0 || elapsedMillis > maxAge)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStore.read(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
	        } catch(FileNotFoundException e) {
        		setStatus(PlaylistStatus.NOT_FOUND);
        	} catch(IOException e) {
        		e.printStackTrace();
        		setStatus(PlaylistStatus.ERROR_LOADING);
        	}
		}
		return playlist;
	}
	
	/**
	 * Reads the status persisted by setStatus, so it works from any context without a running
	 * service; it returns UNKNOWN if nothing is stored. valueOf throws if the stored name is not a
	 * constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences defaults = contextWrapper.getSharedPreferences("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager", 0);
		if(defaults != null && defaults.contains("STATUS")) {
			status = PlaylistStatus.valueOf(defaults.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist or a null or empty filename fails at once with ERROR_SAVING. Otherwise the
	 * status goes to SAVING, then either to SAVED with a PLAYLIST_SAVED broadcast carrying the
	 * filename, or to ERROR_SAVING with an error broadcast on IOException.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if(playlist == null || filename == null || "".equals(filename)) {
			//	Set status and broadcast error
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistFile(playlist);
			if(playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}
	
	/**
	 * The status is persisted with commit, which writes synchronously, so readStatus elsewhere
	 * sees the new value once this returns.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences defaults = getSharedPreferences("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager", 0);
		if(defaults != null) {
			SharedPreferences.Editor editor = defaults.edit();
			if(editor != null) {
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * The ERROR broadcast carries the current status name, so setStatus must run first for
	 * receivers to see which step failed. The filename and playlist id are added only when they
	 * are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
		if(filename != null) {
			broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
		}
		if(playlistId != null) {
			broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcastIntent);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Loading also counts expansion, and busy counts both saving and expansion; a plain load does
	 * not make the service busy.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isBusy(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL takes effect even while
	 * onHandleIntent is busy. The CANCEL intent is still passed to super and queued, where
	 * onHandleIntent does nothing with it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null) {
			String action = intent.getAction();
			//	Handle service stop
			if("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if(playlistStore != null) {
					playlistStore.cancelState = CancelState.CANCELLED;
				}
				if(playlistExpander != null) {
					playlistExpander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(intent != null) {
			String action = intent.getAction();
			if("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				//	Load cached playlist file
				String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
				// The default maximum age is 86400000 ms, which is 24 hours.
				long maxAge = intent.getLongExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				Playlist newPlaylist = null;
				if(filename != null && !"".equals(filename)) {
					newPlaylist = loadPlaylist(filename, maxAge);
					//	Only publish the result if neither the service, the file store nor the expander was cancelled
					if(!cancelled && (playlistStore == null || !playlistStore.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled())) {
						if(newPlaylist != null) {
							if(newPlaylist != null) {
								//	Broadcast a playlist loaded intent
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The playlist is stored before sending, so the receiver finds it
								// through getCurrentPlaylist.
								Radio6737_PlaylistManager.setCurrentPlaylist(newPlaylist);
								broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcastIntent);
							}
						} else {
							//	Broadcast a playlist not loaded intent
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status explains the miss: STALE, NOT_FOUND or ERROR_LOADING, or
							// still LOADING if the open failed without an exception.
							broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					} else {
						//	Update status
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						//	Broadcast the cancellation as an error
						broadcastError(filename, null);						
					}
				} else {
					// A missing or empty filename is reported as a load error without touching any
					// file.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist newPlaylist = null;
				//	Get the current playlist
				Playlist currentPlaylist = Radio6737_PlaylistManager.getCurrentPlaylist();
				if(currentPlaylist != null) {
					String playlistId = currentPlaylist.getId();
					int filesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
					boolean saveAfterExpanding = false;
					// A null filename passes this check because "".equals(null) is false;
					// savePlaylist then rejects it with ERROR_SAVING.
					if(!"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
						saveAfterExpanding = true;
					}
					//	Only expand if not cancelled
					if(!cancelled) {
						//	Get the stream resources
						Resources res = getResources();
						if(res != null) {
							// The expander is stored in a field so that CANCEL and onDestroy can
							// reach it while it builds.
							playlistExpander = new PlaylistExpander(currentPlaylist.getId(), currentPlaylist.getName());
							if(playlistExpander != null) {
								String[] files = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								newPlaylist = playlistExpander.setCurrentIndex(currentPlaylist.getCurrentIndex())
										.setRepeatMode(currentPlaylist.getRepeatMode())
										.setPlayOrder(currentPlaylist.getPlayOrder())
										.setPlayOrder(currentPlaylist.getPlayOrder())
										.setTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					} else {
						//	Broadcast a cancel intent and set status
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.getId());
					}
					// This is checked after building, so a cancel that arrives during the build
					// wins over the result.
					if(playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);				
					} else if(newPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if(newPlaylist != null) {
							//	Broadcast a playlist expanded intent
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							Radio6737_PlaylistManager.setCurrentPlaylist(newPlaylist);
							broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
							sendBroadcast(broadcastIntent);
						}
						// The expanded playlist is saved only after the EXPANDED broadcast has
						// gone out.
						if(saveAfterExpanding) {
							savePlaylist(newPlaylist, filename);
						}
					} else if(!cancelled) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.action.SAVE".equals(action)) {
				// SAVING is set here and again inside savePlaylist, which also handles a null
				// playlist or filename.
				setStatus(PlaylistStatus.SAVING);
				Playlist currentPlaylist = Radio6737_PlaylistManager.getCurrentPlaylist();
				String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
				savePlaylist(currentPlaylist, filename);
			} else if("com.mivorio.dev128364.app179053.Radio6737.PlaylistManager.action.CANCEL".equals(action)) {
			}
		}
	}

	/**
	 * Cancels a file read or write still in progress unless the status is SAVING, so a save is not
	 * cut off, and cancels a running or pending expander.
	 */
	@Override
	public void onDestroy()
	{
		if(status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isReading() || playlistStore.isWriting())) {
			playlistStore.cancelState = CancelState.CANCELLED;
		}
		if(playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}
}
