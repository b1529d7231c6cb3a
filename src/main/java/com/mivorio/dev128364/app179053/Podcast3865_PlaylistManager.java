/*
 * Loads, expands and saves a playlist on the worker thread of an IntentService, keeps the result
 * in a static Playlist field, and reports each outcome by broadcast. Every step records a
 * PlaylistStatus in a volatile field and in private SharedPreferences under "STATUS", so the
 * static helpers can query progress from any context. onHandleIntent dispatches on the action.
 * LOAD reads a PlaylistFile and checks its age. EXPAND rebuilds the static playlist with tracks
 * from string-array resources through PlaylistExpander, then may save it. SAVE writes the static
 * playlist. CANCEL takes effect in onStartCommand, ahead of the queued work, by flagging and
 * cancelling the active file store or expander.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast3865_PlaylistManager extends IntentService {
		
	/**
	 * An {@link IntentService} subclass for handling asynchronous task requests in
	 * a service on a separate handler thread.
	 */
	
	// --------------------------------------------------------------------------------------------------
	
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Set only by a CANCEL intent in onStartCommand. LOAD and EXPAND check it after their work, to
	 * report a cancelled result instead of a success.
	 */
	private volatile boolean cancelled;
	
	/**
	 * The most recent worker objects. They are kept in fields so the main thread can cancel them
	 * while the worker thread is using them.
	 */
	private volatile PlaylistFile fileStore;
	private volatile PlaylistExpander expander;
			
	public static final String ACTION_LOAD = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.action.EXPAND";
	public static final String ACTION_CANCEL = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.action.CANCEL";
	
	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	
	public static final String BROADCAST_ERROR = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager.broadcast.ERROR";
	public static final String EXTRA_STATUS = "com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_FILENAME = "com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME";
	/**
	 * Long extra in milliseconds. LOAD uses 86400000 (one day) when it is absent.
	 */
	public static final String EXTRA_MAX_AGE = "com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	/**
	 * Ids of string-array resources that EXPAND reads and passes together to setTracks. Callers
	 * must supply all four, because each one defaults to 0.
	 */
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	/**
	 * Boolean extra. EXPAND saves the rebuilt playlist only when this is true and the filename is
	 * not empty.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	private static final String PREFS_NAME = "com.mivorio.dev128364.app179053.Podcast3865.PlaylistManager";
		
	/**
	 * Shared result of the last successful LOAD or EXPAND. It is set before the success broadcast
	 * so receivers can fetch it with getPlaylist. SAVE and EXPAND read it.
	 */
	private static Playlist playlist;
	
	static Playlist getPlaylist() {
		return playlist;
	}
	
    /**
     * Returns the file's playlist only if it is fresh, setting FRESH, STALE, NOT_FOUND or
     * ERROR_LOADING. If open reports cancelled or failed, it returns null and leaves the status
     * unchanged. Example: with a max age of 86400000 and a file stamped 90000000 ms before now,
     * age exceeds the limit, so the status is STALE and the result is null. A max age of 0 or less
     * disables the check. A timestamp later than now gives a negative age, which counts as stale.
     */
    private Playlist loadPlaylist(String p_playlistFileName, long p_maxPlaylistAge) {
    	Playlist loaded = null;
    	   	
    	fileStore = new PlaylistFile();
		if (fileStore != null) {
			try {
				// Time is taken before opening, so the time spent opening the file does not add to
				// the age.
				long now = System.currentTimeMillis();
				fileStore.open(this, p_playlistFileName);
				if (!fileStore.isCancelled() && !fileStore.isFailed()) {
					long age = (now - fileStore.timestamp);
					if (p_maxPlaylistAge <= 0 || (age >= 0 && age <= p_maxPlaylistAge)) {
						// If read throws an IOException, FRESH is never set and the catch sets
						// ERROR_LOADING.
						loaded = fileStore.read(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}					
				}				
			} catch (FileNotFoundException e) {
                // No saved playlist file yet
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}		
    	
    	return loaded;
    }
    
    /**
     * Reads the persisted status, so it works without access to the service instance. A missing
     * key gives UNKNOWN. A stored name that matches no constant makes valueOf throw
     * IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper p_context) {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	String statusName = PlaylistStatus.UNKNOWN.name();
    	
		SharedPreferences statusPrefs = (SharedPreferences) p_context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (statusPrefs != null) {
			if (statusPrefs.contains("STATUS")) {
				statusName = statusPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				status = PlaylistStatus.valueOf(statusName);
			}
			
		}

		return status;
    }
    
    static void setPlaylist(Playlist p_playlist) {
    	Podcast3865_PlaylistManager.playlist = p_playlist;
    }
    
    /**
     * Requires a non-null playlist and a non-empty filename. On success it sets SAVED and sends
     * PLAYLIST_SAVED with the filename. A rejected argument or an IOException sets ERROR_SAVING
     * and sends the error broadcast.
     */
    private void savePlaylist(Playlist p_playlist, String p_playlistFileName) {
    	boolean saved = false;
    	
    	if (p_playlist != null && p_playlistFileName != null && !"".equals(p_playlistFileName)) {
        	setStatus(PlaylistStatus.SAVING);

	    	fileStore = new PlaylistFile(p_playlist);    			
			if (fileStore != null) {
				try {
					fileStore.save(this, p_playlistFileName);
					saved = true;
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}
			
			if (saved) {		
				setStatus(PlaylistStatus.SAVED);
				// Notify service client
				Intent broadcast = new Intent();
				broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra(EXTRA_FILENAME, p_playlistFileName);
				sendBroadcast(broadcast);			
			} else {
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(p_playlistFileName, null);
			}
    	} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(p_playlistFileName, null);
    	}
    }
    
    /**
     * commit writes synchronously, so once this returns, readStatus called from another component
     * sees the new value.
     */
    private void setStatus(PlaylistStatus p_status) {
		this.status = p_status;
		SharedPreferences statusPrefs = (SharedPreferences) this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (statusPrefs != null) {
			SharedPreferences.Editor editor = statusPrefs.edit();
			if (editor != null) {
				editor.putString("STATUS", this.status.name());
				editor.commit();

			}
			
		}
    }
    
    /**
     * Carries the current status name so receivers can tell which step failed. The filename and
     * playlist id are added only when they are non-null.
     */
    private void broadcastError(String p_filename, String p_playlistId) {
		// Notify service client with status and relevant info
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (p_filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, p_filename);
		}
		if (p_playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, p_playlistId);
		}
		sendBroadcast(broadcast);		
    }
    
    static boolean isExpanding(ContextWrapper p_context) {
    	return PlaylistStatus.EXPANDING == readStatus(p_context);
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper p_context) {
    	PlaylistStatus status = readStatus(p_context);
    	return PlaylistStatus.LOADING == status || PlaylistStatus.EXPANDING == status;	
    }
    
    static boolean isSavingOrExpanding(ContextWrapper p_context) {
    	PlaylistStatus status = readStatus(p_context);
    	return PlaylistStatus.SAVING == status || PlaylistStatus.EXPANDING == status;	
    }
	
    // --------------------------------------------------------------------------------------------------
	/**
	 * Creates the IntentService with the name of its worker thread.
	 */
	public Podcast3865_PlaylistManager() {
		super("Podcast3865_PlaylistManager");
	}

    @Override
    public void onCreate() {
    	super.onCreate();
    }
    
    @Override
	public void onDestroy() {
    	// The file store is left running during a save so a write in progress is not interrupted.
    	// An active expander is cancelled in every case.
    	if (status != PlaylistStatus.SAVING) {
	    	if (fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
		    	fileStore.cancelState = CancelState.CANCELLED;
	    	}    		
    	}
    	
    	if (expander != null && (expander.isPending() || expander.isRunning())) {
    		expander.cancel();
    	}
    	
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		long maxPlaylistAge;
		
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				
				// LOADING is recorded first, so isLoadingOrExpanding reports true for the whole
				// load.
				setStatus(PlaylistStatus.LOADING);
				
				final String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
				maxPlaylistAge = intent.getLongExtra(EXTRA_MAX_AGE, 86400000L);
				if (playlistFileName == null || "".equals(playlistFileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFileName, null);
				} else {
					Playlist loaded = loadPlaylist(playlistFileName, maxPlaylistAge);
					// Cancellation is checked after the load. Any of the three flags gives
					// CANCELLED_LOADING, and a playlist that was already read is dropped.
					if (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(playlistFileName, null);	
					} else {
						// Not cancelled: report the load result
						if (loaded != null) {
							if (loaded != null) {		
								// Notify UI it can get the playlist
								Intent broadcast = new Intent();
								broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								Podcast3865_PlaylistManager.playlist = loaded;
								broadcast.putExtra(EXTRA_FILENAME, playlistFileName);
								sendBroadcast(broadcast);			
							}									
						} else {													
							// No playlist to display
							// Notify service client with status and relevant info
							Intent broadcast = new Intent();
							broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							broadcast.putExtra(EXTRA_STATUS, status.name());
							broadcast.putExtra(EXTRA_FILENAME, playlistFileName);
							sendBroadcast(broadcast);
						}						
					}					
				}
				
			} else if (ACTION_EXPAND.equals(action)){
				setStatus(PlaylistStatus.EXPANDING);
				
				// Expansion works on the current static playlist. Without one, ERROR_EXPANDING is
				// broadcast with no filename or id.
				Playlist p = Podcast3865_PlaylistManager.playlist;
				if (p != null) {
					String playlistId = p.getId();
					
					int audioFilesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int audioTitlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int audioDescriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int audioTrackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
	
					final String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
					String[] files;
					String[] titles;
					String[] descriptions;
					String[] trackTypes;
					boolean savePlaylist = false;
					
					// A null filename with the flag set still sets savePlaylist. savePlaylist then
					// rejects the null name with ERROR_SAVING.
					if ("".equals(playlistFileName) || !intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING , false)) {

					} else {
						savePlaylist = true;
					}
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, p.getId());
						p = null;													
					} else {
						if (p != null) {
							Resources resources = this.getResources();
							if (resources != null) {
								expander = new PlaylistExpander(p.getId(), p.getName());
								if (expander != null) {
									files = resources.getStringArray(audioFilesResId);
									titles = resources.getStringArray(audioTitlesResId);
									descriptions = resources.getStringArray(audioDescriptionsResId);
									trackTypes = resources.getStringArray(audioTrackTypesResId);
									
									// The builder keeps the id and name from the constructor,
									// copies the source, image, description and options, and
									// replaces the tracks with the four resource arrays.
									p = expander
										.setSource(p.getSource())
										.setImageUrl(p.getImageUrl())
										.setDescription(p.getDescription())
										.setOptions(p.getOptions())									
										.setTracks(files, titles, descriptions, trackTypes)
										.build();
								} else {
									p = null;
								}
							} else {
								p = null;
							}															
						}
					}
		
					// Cancellation of the expander takes precedence over a successful build. When
					// only the cancelled flag was set beforehand, the branch above has already
					// reported it, so nothing more is sent.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);	
					} else if (!cancelled) {
						if (p != null) {														
							// After the playlist is published and broadcast, saving moves the
							// status on to SAVING and then SAVED or ERROR_SAVING, with its own
							// broadcast.
							setStatus(PlaylistStatus.EXPANDED);
							
							if (p != null) {		
								// Notify UI it can get the playlist
								Intent broadcast = new Intent();
								broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								Podcast3865_PlaylistManager.playlist = p;
								broadcast.putExtra(EXTRA_PLAYLIST_ID, p.getId());
								sendBroadcast(broadcast);			
							}
							
							if (savePlaylist) {
								savePlaylist(p, playlistFileName);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);	
						}												
					}								
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);	
				}
			} else if (ACTION_SAVE.equals(action)) {	
				
				// A null static playlist ends in ERROR_SAVING inside savePlaylist.
				setStatus(PlaylistStatus.SAVING);
				
				final String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(Podcast3865_PlaylistManager.playlist, playlistFileName);
				
			} else if (ACTION_CANCEL.equals(action)) {
				
			}
		}
	}
	
	/**
	 * Runs on the main thread as each intent arrives, before it is queued, so CANCEL reaches work
	 * already running on the worker thread. super still queues the CANCEL intent, and
	 * onHandleIntent does nothing with it.
	 */
	@Override
	public int onStartCommand(Intent _intent, int _flags, int _startId) {

		if (_intent != null) {
			final String action = _intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (fileStore != null) {
					fileStore.cancelState = CancelState.CANCELLED;
				}				
				if (expander != null) {
					expander.cancel();
				}
				this.stopSelf();
			}
		}

		return super.onStartCommand(_intent, _flags, _startId);
	}

}
