/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * while CANCEL requests act at once in onStartCommand. A loaded or expanded playlist is kept in
 * the static currentPlaylist, where the screen's receiver fetches it after the matching broadcast.
 * Each step records a PlaylistStatus both in the status field and in shared preferences, so the UI
 * can poll it through readStatus and the is... helpers. Each error broadcast carries that latest
 * status. Fields touched from both threads are volatile.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio6736_PlaylistManager extends IntentService
{
  /**
   * Static, so every instance and the screen share it; a successful load or expand sets it here,
   * as does setCurrentPlaylist.
   */
  private static Playlist currentPlaylist;  
  /**
   * The loader and the expander of the current job are kept so that onStartCommand and onDestroy
   * can cancel them from the main thread.
   */
  private volatile PlaylistFile loader;
  private volatile PlaylistExpander expander;
  /**
   * A CANCEL request sets this and nothing in this class clears it, so it lasts for the life of
   * this service object.
   */
  private volatile boolean cancelled;
  
  /**
   * Last status set; broadcastError sends its name, so every caller sets the status before
   * broadcasting.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  public Radio6736_PlaylistManager()
  {
    // The name passed to super labels the IntentService worker thread.
    super("Radio6736_PlaylistManager");
  }

  /**
   * The current playlist loaded from storage
   */
  static Playlist getCurrentPlaylist() 
  {
    return currentPlaylist;
  }
  
  /*
   * Loads a playlist from the given file.
   * Called from the IntentService's onHandleIntent method.
   */
  private Playlist loadPlaylist(final String filename, final long maxAgeMillis) 
  {
    // Returns null when the file is missing, unreadable, stale, cancelled or failed; the last two
    // leave the status at LOADING, as the caller set it.
    Playlist playlist = null;
    loader = new PlaylistFile();
    if (loader != null)
    {
      try
      {
        final long t = System.currentTimeMillis();
        loader.open(this, filename);
        if (!loader.isCancelled() && !loader.isFailed())
        {
          // Check it is still valid
          long age = t - loader.timestamp;
  
          // A max age of 0 means ignore age checking
          if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
          {
            // Too old
            setStatus(PlaylistStatus.STALE);
          }
          else
          {
            // Age is measured from the time taken before open. For example, with the default max
            // age of 86400000 ms, a file stamped 3600000 ms before t is read and marked FRESH. A
            // timestamp in the future gives a negative age and is marked STALE.
            playlist = loader.read(this);
            setStatus(PlaylistStatus.FRESH);
          }
        }
      } 
      catch (final FileNotFoundException e)
      {
        // FileNotFoundException is caught before its superclass IOException, so a missing file
        // gets NOT_FOUND rather than ERROR_LOADING.
        setStatus(PlaylistStatus.NOT_FOUND);
      } 
      catch (final IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }
  
  /** The current status is saved in shared preferences so that the UI can read it */
  static PlaylistStatus readStatus(final ContextWrapper context)
  {
    // With no saved STATUS entry the result is UNKNOWN; a stored name must match a PlaylistStatus
    // constant.
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    final SharedPreferences record = context.getSharedPreferences("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager", MODE_PRIVATE);
    if (record != null)
    {
      if (record.contains("STATUS"))
      {
        status = PlaylistStatus.valueOf(record.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }
    return status;
  }
  
  static void setCurrentPlaylist(final Playlist playlist)
  {
    currentPlaylist = playlist;
  }
  
  private void savePlaylist(final Playlist playlist, final String filename)
  {    
    // Having no playlist or filename is never a valid combination
    if ((playlist == null) || filename == null || "".equals(filename))     
    {
      // This also covers an EXPAND with SAVE_AFTER_EXPANDING set but no FILENAME extra, which
      // arrives here with a null filename.
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
      return;
    }
    setStatus(PlaylistStatus.SAVING);
    loader = new PlaylistFile(playlist);
    if (loader == null)
    {
      return;
    }
    try
    {
      loader.save(this, filename);
      // Success is recorded before PLAYLIST_SAVED is sent, so a UI that reads the status when the
      // broadcast arrives sees SAVED.
      setStatus(PlaylistStatus.SAVED);
      final Intent broadcast = new Intent();
      broadcast.setAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_SAVED");
      broadcast.addCategory(Intent.CATEGORY_DEFAULT);
      broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
      sendBroadcast(broadcast);
    } 
    catch (final IOException e)
    {
      e.printStackTrace();
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
    }      
  }
  
  private void setStatus(final PlaylistStatus status)
  {
    this.status = status;
    // Save to shared prefs so the UI know too
    final SharedPreferences record = getSharedPreferences("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager", MODE_PRIVATE);
    if (record != null)
    {
      final SharedPreferences.Editor e = record.edit();
      if (e != null)
      {
        e.putString("STATUS", status.name());
        e.commit();
      }
    }    
  }
  
  /** Broadcast some details of the error */
  private void broadcastError(final String filename, final String playlistId)
  {
    Intent intent;
    intent = new Intent();
    intent.setAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.ERROR");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
    if (filename != null)
    {
      intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
    }
    if (playlistId != null)
    {
      intent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    sendBroadcast(intent);
  }
  
  /** Simple helper method to return true/false as to whether we are in the process of expanding a playlist */
  static boolean isExpanding(final ContextWrapper context)
  {
    return readStatus(context) == PlaylistStatus.EXPANDING;
  }
  
  /** Simple helper method to return true/false as to whether we are in the process of loading or expanding a playlist */
  static boolean isLoadingOrExpanding(final ContextWrapper context)
  {
    final PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
  }
  
  /** Simple helper method to return true/false as to whether we are in the process of saving or expanding a playlist */
  static boolean isSavingOrExpanding(final ContextWrapper context)
  {
    final PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
    // We could be in the middle of doing something - we need to stop it
    if (status != PlaylistStatus.SAVING && loader != null && (loader.isRunning() || loader.isPending()))
    {
      loader.cancelState = CancelState.CANCELLED;
    }
    if (expander != null && (expander.isRunning() || expander.isPending()))
    {
      expander.cancel();
    }
    super.onDestroy();
  }
  
  /*
   * Handles the queued load, expand, save and cancel requests on the worker thread.
   */
  @Override
  protected void onHandleIntent(final Intent intent) 
  {
    String action;
    if (intent != null) 
    {
      action = intent.getAction();
      if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.action.LOAD".equals(action)) 
      {
        // Status becomes LOADING before the filename is checked, so the UI sees the job even when
        // it fails at once.
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
        // The default max age is 86400000 ms, one day; a caller passing 0 turns the age check off.
        final long maxAgeMillis = intent.getLongExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if (filename == null || "".equals(filename))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        }
        final Playlist result = loadPlaylist(filename, maxAgeMillis);
        // Did we get cancelled?
        final boolean load = !cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled());
        if (load && result != null)
        {
          if (result != null)
          {
            final Intent broadcast = new Intent();
            broadcast.setAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_LOADED");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            // Keep the loaded playlist as the current one
            currentPlaylist = result;
            broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
            sendBroadcast(broadcast);
          }
        }
        else if (load)
        {
          // Loaded but not ok
          final Intent broadcast = new Intent();
          broadcast.setAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
          broadcast.addCategory(Intent.CATEGORY_DEFAULT);
          broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", status.name());
          broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", filename);
          sendBroadcast(broadcast);
        }
        else
        {
          // A cancelled load reports CANCELLED_LOADING through the error broadcast instead of a
          // loaded or not-loaded one.
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
        }
      } 
      else if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // Expands the current playlist
        final Playlist playlist = Radio6736_PlaylistManager.getCurrentPlaylist();
        if (playlist == null)
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
          return;
        }
        Playlist newPlaylist = null;
        final String playlistId = playlist.getId();
        // Each resource id defaults to 0 when its extra is absent; the four arrays supply the
        // expander's tracks.
        final int filesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", 0);
        final int titlesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", 0);
        final int descriptionsResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
        final int trackTypesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
        final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
        // An empty filename forces no save. For example, FILENAME "list" with the flag true saves
        // after expanding, while FILENAME "" never does.
        final boolean saveAfterExpanding = (filename != null && filename.equals("") ? false :
                                            intent.getBooleanExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
        
        // A CANCEL that arrived before this job skips the build and leaves newPlaylist null.
        if (cancelled)
        {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlist.getId());
        }
        else
        {
          final Resources r = getResources();
          if (r != null)
          {
            expander = new PlaylistExpander(playlist.getId(), playlist.getName());
            if (expander != null)
            {
              final String[] filesArray = r.getStringArray(filesResId);
              final String[] titlesArray = r.getStringArray(titlesResId);
              final String[] descriptionsArray = r.getStringArray(descriptionsResId);
              final String[] trackTypesArray = r.getStringArray(trackTypesResId);
              // The expander takes the folder, repeat mode, play order and settings from the
              // current playlist, and the tracks from the four arrays.
              newPlaylist = expander.setPath(playlist.getFolder())
                  .setRepeatMode(playlist.getRepeatMode())
                  .setPlayOrder(playlist.getPlayOrder())
                  .setSettings(playlist.getSettings())
                  .setTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
                  .build();
            }
          }
        }
        
        // A cancel that reached the expander takes precedence over any playlist its build
        // returned.
        if (expander != null && expander.isCancelled())
        {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlistId);
        }
        else if (newPlaylist != null)
        {
          setStatus(PlaylistStatus.EXPANDED);
          if (newPlaylist != null)
          {
            final Intent broadcast = new Intent();
            broadcast.setAction("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            // Keep the expanded playlist as the current one
            currentPlaylist = newPlaylist;
            broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", newPlaylist.getId());
            sendBroadcast(broadcast);
          }
          // The save runs after the EXPANDED broadcast, so the status moves from EXPANDED to
          // SAVING, then to SAVED or ERROR_SAVING.
          if (saveAfterExpanding)
          {
            savePlaylist(newPlaylist, filename);
          }
        }
        else if (!cancelled)
        {
          // The build returned nothing and no cancel came, so ERROR_EXPANDING is reported, which
          // makes the screen hide its progress.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, playlistId);
        }
      } 
      else if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.action.SAVE".equals(action))
      {
        // savePlaylist sets SAVING again and reports ERROR_SAVING if there is no current playlist.
        setStatus(PlaylistStatus.SAVING);
        final Playlist playlist = Radio6736_PlaylistManager.getCurrentPlaylist();
        savePlaylist(playlist, intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME"));
      } 
      else if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.action.CANCEL".equals(action))
      {        
        // The onStartCommand method handles telling the loader/expander to cancel
      }
    }
  }
    
  /**
   * Handles cancel requests at once, before they reach the worker queue.
   */
  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) 
  {
    if (intent != null)
    {
      final String action = intent.getAction();
      if ("com.mivorio.dev128364.app179053.Radio6736.PlaylistManager.action.CANCEL".equals(action))
      {
        // This runs on the main thread while a job may be running on the worker, so the flag and
        // the cancel calls take effect without waiting in the queue.
        cancelled = true;
        if (loader != null)
        {
          loader.cancelState = CancelState.CANCELLED;
        }
        if (expander != null)
        {
          expander.cancel();
        }
        // Stop the service
        stopSelf();
      }
    }
    // The CANCEL intent still goes to super, which queues it for onHandleIntent, where it does
    // nothing.
    return super.onStartCommand(intent, flags, startId);
  }
}
