/*
 * Loads, expands and saves playlists on the IntentService worker thread, handling one LOAD, EXPAND
 * or SAVE intent at a time. The result is passed to other components through the static current
 * playlist, which is set before each PLAYLIST_LOADED or PLAYLIST_EXPANDED broadcast. Receivers
 * then read that list through getCurrentPlaylist. Every status change is written to shared
 * preferences by setStatus, so the static readStatus and is* helpers can check progress without a
 * service instance. CANCEL is acted on in onStartCommand on the main thread, where it sets flags
 * that the worker checks.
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

public class Radio6734_PlaylistManager extends IntentService {

	/**
	 * Static so receivers can read it after a broadcast. EXPAND also uses it as the list to
	 * expand.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and mark the file
	 * cancelled while the worker may be using it.
	 */
	private volatile PlaylistFile playlistFile;
	
	private volatile PlaylistExpander expander;

	/**
	 * Set only by CANCEL and never cleared in this class, so any later LOAD or EXPAND in the same
	 * instance is reported as cancelled.
	 */
	private volatile boolean cancelled;
	
	/**
	 * In-memory copy of the stored status; broadcastError sends this value.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	
	public Radio6734_PlaylistManager() {
		super("Radio6734_PlaylistManager");
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Returns null unless the file opens, is neither cancelled nor empty, and is fresh. With the
	 * default one-day limit of 86,400,000 ms, a file 25 hours old has an age of 90,000,000 ms and
	 * is marked STALE. A timestamp in the future also counts as stale, and a limit of zero or less
	 * turns the age check off.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;

		playlistFile = new PlaylistFile();
		
		if (playlistFile != null) {
			try {
				long now = System.currentTimeMillis();
		
				playlistFile.open(this, filename);
				
				if (playlistFile.isCancelled() || playlistFile.isEmpty()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					long age = now - playlistFile.timestamp;
					
					// If the file is too old, don't load it
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						// Load the playlist.
						playlist = playlistFile.read(this);
						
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
	 * Returns UNKNOWN when no status has been stored yet; a stored value is a constant name
	 * written by setStatus, which valueOf turns back into the constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {

		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		
		// Get a reference to the preferences
		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager", Context.MODE_PRIVATE);
		
		if (prefs != null) {
			if (prefs.contains("STATUS")) {
				result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return result;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * A null playlist or a null or empty filename ends in ERROR_SAVING and an error broadcast.
	 * Success ends in SAVED and a PLAYLIST_SAVED broadcast carrying the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			
			playlistFile = new PlaylistFile(playlist);

			if (playlistFile != null) {
				try {
					playlistFile.save(this, filename);

					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();

					broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_SAVED"); 
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);

					sendBroadcast(broadcastIntent);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}
	
	/**
	 * commit() returns after the write finishes, so the stored status is already updated when the
	 * broadcast that follows goes out.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		// Write the status to our shared preferences
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager", Context.MODE_PRIVATE);
		
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Carries the current status name, which receivers switch on; the filename and id extras are
	 * added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		
		broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.ERROR"); 
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
		
		if (filename != null) {
			broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
		}
		
		if (playlistId != null) {
			broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		
		sendBroadcast(broadcastIntent);
	}
	
	
	/**
	 * These helpers rely only on the stored status, so callers need only a context, not the
	 * running service.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;    	
	}
	
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// Stop any loading that may be going on, but do not cancel saving.
		if (status != PlaylistStatus.SAVING && playlistFile != null && (playlistFile.isOpening() || playlistFile.isReading())) {
			playlistFile.cancelState = CancelState.CANCELLED;
		}

		// Stop any expanding that may be going on.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			
			// The action to load the requested playlist
			if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				
				String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
				// The default limit is one day, 1000 * 60 * 60 * 24 = 86,400,000 ms.
				long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", 1000l * 60 * 60 * 24);    							
				
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					
					// An expander left from an earlier EXPAND in this instance also counts if it
					// was cancelled.
					if (cancelled || playlistFile != null && playlistFile.isCancelled() || expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();

								broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_LOADED"); 
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Assigned before sending so that receivers calling
								// getCurrentPlaylist see the new list.
								currentPlaylist = playlist;
								broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);

								sendBroadcast(broadcastIntent);
							}
						} else {
	    		        	Intent broadcastIntent = new Intent();
	    		        	
	    		        	broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"); 
	    		        	broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    		        	// The status here is the one loadPlaylist set, such as NOT_FOUND,
	    		        	// STALE or ERROR_LOADING, so receivers can tell why nothing was
	    		        	// loaded.
	    		        	broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
	    		        	broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
	    		        	sendBroadcast(broadcastIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}

	    	} else if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.EXPAND".equals(action)) {
	    		setStatus(PlaylistStatus.EXPANDING);

	    		Playlist playlist = currentPlaylist;
	    		Playlist expandedPlaylist = null;
	    		String playlistId = null;
	    		
	    		if (playlist != null) {
	    			playlistId = playlist.getId();
					int filesId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
					// A null filename passes the empty check. For example, a null filename with
					// the save extra set to true still gives save as true, and savePlaylist then
					// reports ERROR_SAVING.
					boolean save = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
	    			
	    			if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
	    			} else if (playlist != null) {
		    			Resources resources = getResources();
		    			
		    			if (resources != null) {
	        	    	 	expander = new PlaylistExpander(playlist.getId(), playlist.getName());
	        	    		
	        	    	 	if (expander != null) {
	        	    	 		// Each of the four resource-id extras must name an existing string
	        	    	 		// array, because getStringArray throws for an unknown id such as
	        	    	 		// the default 0.
	        	    	 		String	files[]			= resources.getStringArray(filesId),
	        	    	 				titles[]		= resources.getStringArray(titlesId),
	        	    	 				descriptions[]  = resources.getStringArray(descriptionsId),
	        	    	 				trackTypes[]	= resources.getStringArray(trackTypesId);
	        	    	  
	        	    	 		expandedPlaylist = 
	        	    	 				expander
	        	    	 						.setSource(playlist.getSource())
	        	    	 						.setRepeatMode(playlist.getRepeatMode())
	        	    	 						.setPlayOrder(playlist.getPlayOrder())
	        	    	 						.setAttributes(playlist.getAttributes())
	        	    	 						.setTracks(files, titles, descriptions, trackTypes)
	        	    	 						.build();
	        	    	 	}
		    			}	    				
	    			}	    			

	    			// Checked first, so a cancel during build is reported as CANCELLED_EXPANDING
	    			// even when build returned a list.
	    			if (expander != null && expander.isCancelled()) {
	    				// Terminated by the user (set error status)
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
	    			} else if (expandedPlaylist != null) {
	    				// Successful (set success status)
						setStatus(PlaylistStatus.EXPANDED);

						if (expandedPlaylist != null) {
							Intent broadcastIntent = new Intent();

							broadcastIntent.setAction("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.broadcast.PLAYLIST_EXPANDED"); 
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							broadcastIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());

							sendBroadcast(broadcastIntent);
						}

						// Saving runs after the EXPANDED broadcast and replaces the EXPANDED
						// status with SAVING and then SAVED or ERROR_SAVING.
						if (save) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else if (!cancelled) {
	    				// Failed (set error status)
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
	    		} else {
					// Without a current playlist there is nothing to expand, so the error carries
					// no playlist id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
	    		}
	    		
	    	} else if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.SAVE".equals(action)) {
	    		// savePlaylist sets SAVING again before it writes, or sets ERROR_SAVING when its
	    		// input is rejected.
	    		setStatus(PlaylistStatus.SAVING);
	    		
	    		savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME"));

	    	} else if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.CANCEL".equals(action)) {
	    		// Cancelling is handled in onStartCommand.
	    	}
		}
	}

	/**
	 * Runs on the main thread before the intent joins the worker queue, so CANCEL takes effect
	 * while an earlier intent is still being handled. super still queues the CANCEL intent, and
	 * onHandleIntent does nothing with it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			if ("com.mivorio.dev128364.app179053.Radio6734.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				
				// Cancel the loading and expanding, if in progress.
				if (playlistFile != null) {
					playlistFile.cancelState = CancelState.CANCELLED;
				}
				
				if (expander != null) {
					expander.cancel();
				}
				
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
