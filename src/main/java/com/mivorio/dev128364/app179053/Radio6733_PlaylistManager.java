/*
 * Runs playlist load, expand and save requests one at a time on a worker thread, publishing each
 * outcome as a broadcast and as a status name kept in shared preferences. LOAD reads a file only
 * if its timestamp is within a maximum age and puts the result in a static cache. EXPAND builds a
 * new playlist from the cached one's metadata plus string-array resources, optionally saving it,
 * and SAVE writes the cache. Static helpers read the persisted status so callers can ask whether
 * work is under way, and CANCEL, handled on arrival, marks the current file store and expander
 * cancelled.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio6733_PlaylistManager extends IntentService {
	
	/**
	 * Shared with the receivers through getCachedPlaylist; LOAD and EXPAND fill it before
	 * broadcasting so the listener finds the new playlist.
	 */
	private static Playlist cachedPlaylist = null;
	
	/**
	 * Set by CANCEL on the main thread and read on the worker thread, hence volatile; it is never
	 * cleared, so it stays set for the life of this service instance.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistFile fileStore;
	private volatile PlaylistExpander expander;
	
	/**
	 * Mirrors the persisted STATUS and supplies the status name put in broadcasts.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	static Playlist getCachedPlaylist() {
		return cachedPlaylist;
	}	
	
  	/**
  	 * Returns the playlist only when the file opens and is fresh. A maxAge of zero or less
  	 * disables the age check; otherwise the age must fall in 0..maxAge, so a future timestamp
  	 * counts as stale. Example: maxAge 86400000 and a file written two hours earlier gives age
  	 * 7200000, so it is read and marked FRESH.
  	 */
  	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
  	
  		Playlist p = null;
  		// Kept in the field so onDestroy and a CANCEL can reach the running file operation.
  		fileStore = new PlaylistFile();
		if (fileStore != null) {
			try {
				long now = System.currentTimeMillis();
				fileStore.open(this, filename);
				// If open left the store cancelled or failed, null is returned and the status
				// stays as the caller set it.
				if (! (fileStore.isCancelled() ||
						fileStore.isFailed())) {
					long age = now - fileStore.timestamp;
					boolean loadPlaylist = maxAgeMilliseconds <= 0 ||
							(age >= 0 && age <= maxAgeMilliseconds);
					if (loadPlaylist) {
						p = fileStore.read(this);
						setStatus(PlaylistStatus.FRESH);
					} else
						setStatus(PlaylistStatus.STALE);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return p;
  	}
  	
	/**
	 * Reads the status persisted by setStatus, falling back to UNKNOWN when none is stored;
	 * valueOf throws if the stored name is not a PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = context.getSharedPreferences("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager",
				MODE_PRIVATE);
		if (sp != null && sp.contains("STATUS"))
			status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		return status;
	}
  	
   	static void setCachedPlaylist(Playlist playlist) {
   		cachedPlaylist = playlist;
	}  	
  	
  	/**
  	 * A null playlist or a null or empty filename reports ERROR_SAVING without touching the file;
  	 * success broadcasts PLAYLIST_SAVED with the filename.
  	 */
  	private void savePlaylist(Playlist playlist, String filename) {
  		if (playlist == null || filename == null || "".equals(filename)) {
  			setStatus(PlaylistStatus.ERROR_SAVING);
  			broadcastError(filename, null);
  		} else {
  			setStatus(PlaylistStatus.SAVING);
  			fileStore = new PlaylistFile(playlist);
  	  		if (fileStore != null) {
  	  			try {
  	  				fileStore.save(this, filename);
  	  				setStatus(PlaylistStatus.SAVED);
  	  				Intent intent = new Intent();
  	  				intent.setAction("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_SAVED");
  	  				intent.addCategory(Intent.CATEGORY_DEFAULT);
  	  				intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
  	  				sendBroadcast(intent);
  	  			} catch (IOException e) {
  	  				e.printStackTrace();
  	  				setStatus(PlaylistStatus.ERROR_SAVING);
  	  				broadcastError(filename, null);
  	  			}
  	  		}
  	  	}
  	}
  	
    /**
     * Updates the field and commits synchronously, so a readStatus call right after sees the new
     * value.
     */
    private void setStatus(PlaylistStatus status) {
    	this.status = status;
    	SharedPreferences sp = getSharedPreferences("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager",
    			MODE_PRIVATE);
    	if (sp != null) {
    		SharedPreferences.Editor editor = sp.edit();
    		if (editor != null) {
    			editor.putString("STATUS", status.name());
    			editor.commit();
    		}
    	}
   	}
  	
  	/**
  	 * Sends the current status field, so setStatus must run first; filename and playlist id are
  	 * added only when non-null.
  	 */
  	private void broadcastError(String filename, String playlistId) {
  		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(intent);
  	}
  	
  	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
  	
  	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context); 
		return status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING;
	}
  	
  	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context); 
		return status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING;
	}
  	
    @Override
    public void onCreate() {
        // The service is being created
    	super.onCreate();
    }
    
    /**
     * A save in progress is left to finish; otherwise a running or pending file operation is
     * marked cancelled, and a running or pending expander is cancelled in either case.
     */
    @Override
    public void onDestroy() {
    	if (status != PlaylistStatus.SAVING) {
			// Cancel the running file operation unless a save is in progress.
			if (fileStore != null) {
				if (fileStore.isRunning() ||
						fileStore.isPending())
					fileStore.cancelState = CancelState.CANCELLED;
			}
		}
    	if (expander != null) {
			if (expander.isRunning() ||
					expander.isPending())
				expander.cancel();
		}
    	super.onDestroy();
    }
    
    /**
     * Runs on the main thread when the intent arrives, before it is queued, so CANCEL takes effect
     * while the worker is busy; the intent is still passed on and later reaches onHandleIntent,
     * where it does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (intent != null) {
    		String action = intent.getAction();
    		if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.action.CANCEL".equals(action)) {
    			cancelled = true;
    			if (fileStore != null)
    				fileStore.cancelState = CancelState.CANCELLED;
    			if (expander != null)
    				expander.cancel();
    			stopSelf();	
    		}
    	}
    	return super.onStartCommand(intent, flags, startId);
    }
    
	public Radio6733_PlaylistManager() {
		super(Radio6733_PlaylistManager.class.getSimpleName());
	}

	/**
	 * Runs on the worker thread, one intent at a time in arrival order.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			
			final String action = intent.getAction();
			
			if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
				// The default maximum age is 86400000 ms, that is 24 hours.
				long maxAgeMilliseconds = intent.getLongExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (filename == null ||
						"".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					Playlist p = loadPlaylist(
							filename, 
							maxAgeMilliseconds);
					// Any cancellation overrides the load result and is reported as
					// CANCELLED_LOADING.
					if (cancelled || 
							(fileStore != null && fileStore.isCancelled()) ||
							(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (p == null) {
						Intent i = new Intent();
						i.setAction("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
						i.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
		                sendBroadcast(i);
	    			} else {
	    				if (p != null) {
			                Intent i = new Intent();
			                i.setAction("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_LOADED");
			                i.addCategory(Intent.CATEGORY_DEFAULT);
			                cachedPlaylist = p;
			                i.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
			                sendBroadcast(i);
	    				}
	    			}
				}
			} else if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist p = null;
				// EXPAND works from the cached playlist, so a LOAD or setCachedPlaylist must come
				// first.
				Playlist original = cachedPlaylist;
				if (original != null) {
					String playlistId = original.getId();
					// Missing resource ids default to 0; getStringArray throws
					// Resources.NotFoundException for an id that does not exist.
					int filesResourceId =
							intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResourceId = 
							intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResourceId =
							intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResourceId = 
							intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = 
							intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
					// A null filename passes the empty check, so with the flag set the later save
					// reports ERROR_SAVING.
					boolean save = 
							! "".equals(filename) &&
							intent.getBooleanExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (original != null) {
							Resources res = getResources();
							if (res != null) {
								expander = new PlaylistExpander(
										original.getId(), 
										original.getName());
								if (expander != null) {
									String[] files = res.getStringArray(filesResourceId);
									String[] titles = res.getStringArray(titlesResourceId);
									String[] descriptions = res.getStringArray(descriptionsResourceId);
									String[] types = res.getStringArray(trackTypesResourceId);
									p = expander
											.setDescription(original.getDescription())
											.setAuthor(original.getAuthor())
											.setImageUrl(original.getImageUrl())
											.setInfoUrl(original.getInfoUrl())
											.setTracks(files, titles, descriptions, types)
											.build();
								}
							}
						}
					}
					// A cancelled expander is checked before the result, so any playlist it
					// returned is discarded.
					if (expander != null &&
							(expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (p != null) {
						// Successfully expanded playlist
						setStatus(PlaylistStatus.EXPANDED);
						if (p != null) {
							Intent i = new Intent();
							i.setAction("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							i.addCategory(Intent.CATEGORY_DEFAULT);
							cachedPlaylist = p;
							i.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", p.getId());
							sendBroadcast(i);
						}
						// Saving runs after the broadcast, so the persisted status moves on from
						// EXPANDED to SAVING and then SAVED or ERROR_SAVING.
						if (save) {
		  	  				savePlaylist(p, filename);
		  	  			}
					} else if (!cancelled) {
						// There was an error expanding the playlist.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					// Without a cached playlist there is nothing to expand, and the error carries
					// no playlist id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.action.SAVE".equals(action)) {
				// Saves whatever playlist is cached, under the FILENAME extra.
				setStatus(PlaylistStatus.SAVING);
		  		savePlaylist(cachedPlaylist, intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev128364.app179053.Radio6733.PlaylistManager.action.CANCEL".equals(action)) {
				// Handled in onStartCommand
			}
		}
	}
}
