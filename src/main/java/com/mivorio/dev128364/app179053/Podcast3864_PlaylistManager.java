/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome by broadcast. The resulting playlist lives in a static field that other
 * code reads and replaces through getPlaylist and setPlaylist, so an expand works on whatever a
 * previous load or setPlaylist left there. Each step writes its PlaylistStatus both to a field and
 * to shared preferences, which lets the static isLoading, isExpanding and isSaving checks read
 * progress from any context. A CANCEL intent is acted on in onStartCommand, before it is queued,
 * by setting a flag and cancelling the active file or expander.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast3864_PlaylistManager
  extends IntentService
{
  /**
   * Shared by every instance and every caller. It is replaced only by a successful load, a
   * successful expand or setPlaylist, and both EXPAND and SAVE read it.
   */
  private static Playlist currentPlaylist = null;
  /**
   * Volatile because onStartCommand sets it on the main thread while onHandleIntent reads it on
   * the worker thread. Nothing in this class sets it back to false, so it stays set for the rest
   * of this service instance.
   */
  private volatile boolean cancelled;
  /**
   * Kept in a field so that onStartCommand and onDestroy can cancel an expansion that is still
   * building.
   */
  private volatile PlaylistExpander expander;
  /**
   * Replaced at the start of each load and save, so a cancel reaches whichever file operation is
   * current.
   */
  private volatile PlaylistFile playlistFile = null;
  /**
   * Mirrors the last value written by setStatus; broadcastError and the not-loaded broadcast
   * report it.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  
  public Podcast3864_PlaylistManager()
  {
    super("Podcast3864_PlaylistManager");
  }
  
  static Playlist getPlaylist()
  {
    return currentPlaylist;
  }
  
  /**
   * Opens the file, then measures its age as the start time minus the saved timestamp, and reads
   * it only when fresh. Null is returned on stale, not found, I/O error, or when the file reports
   * itself cancelled or failed. In those last two cases the status is left as the caller's
   * LOADING. Example: with maxAge 86400000 and a file saved 25 hours earlier, l is 90000000, which
   * exceeds maxAge, so the result is STALE and null. A timestamp in the future gives a negative
   * age and is also stale.
   */
  private Playlist loadPlaylist(String fileName, long maxAge)
  {
    Playlist playlist = null;
    this.playlistFile = new PlaylistFile();
    if (this.playlistFile != null) {
      try
      {
        long l = System.currentTimeMillis();
        this.playlistFile.open(this, fileName);
        if ((!this.playlistFile.isCancelled()) && (!this.playlistFile.isFailed()))
        {
          l -= this.playlistFile.timestamp;
          // a non-positive maximum age means the saved file never goes stale
          if ((maxAge > 0L) && ((l < 0L) || (l > maxAge)))
          {
            setStatus(PlaylistStatus.STALE);
          }
          else
          {
            // An IOException from either open or read lands in the catch below, so FRESH is
            // written only after a complete read.
            playlist = this.playlistFile.read(this);
            setStatus(PlaylistStatus.FRESH);
          }
        }
      }
      catch (FileNotFoundException e)
      {
        // This catch has to precede the IOException catch, since FileNotFoundException is a
        // subclass of it.
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }
  
  /**
   * Reads the status persisted by setStatus from the same preferences file and returns UNKNOWN
   * when no status was ever stored.
   */
  static PlaylistStatus readStatus(ContextWrapper context)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager", 0);
    if ((prefs != null) && (prefs.contains("STATUS"))) {
      status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }
  
  static void setPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }
  
  /**
   * A null playlist, or a null or empty file name, skips straight to ERROR_SAVING and an error
   * broadcast. A successful save sets SAVED, broadcasts PLAYLIST_SAVED with the file name, and
   * returns. An IOException falls through to the error tail.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.playlistFile = new PlaylistFile(playlist);
      if (this.playlistFile == null) {
        return;
      }
      try
      {
        this.playlistFile.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_SAVED");
        broadcast.addCategory("android.intent.category.DEFAULT");
        broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
        sendBroadcast(broadcast);
        // This return keeps a successful save from reaching the ERROR_SAVING status below.
        return;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
  }
  
  /**
   * The field is updated first, then the same value is written to preferences with commit(), which
   * finishes the write before returning. That way a static check such as isLoading sees the new
   * status at once. Mode 0 is Context.MODE_PRIVATE.
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager", 0);
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null)
      {
        editor.putString("STATUS", status.name());
        editor.commit();
      }
    }
  }
  
  /**
   * The broadcast carries the current status, so every caller sets the status first. The file name
   * and playlist id are added only when non-null.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent broadcast = new Intent();
    broadcast.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.ERROR");
    broadcast.addCategory("android.intent.category.DEFAULT");
    broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null) {
      broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
    }
    if (playlistId != null) {
      broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    sendBroadcast(broadcast);
  }
  
  static boolean isExpanding(ContextWrapper context)
  {
    return readStatus(context) == PlaylistStatus.EXPANDING;
  }
  
  static boolean isLoading(ContextWrapper context)
  {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
  }
  
  /**
   * EXPANDING also counts as saving here, just as isLoading counts it as loading.
   */
  static boolean isSaving(ContextWrapper context)
  {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
    // File work is cancelled only while the file is reading or writing. When the status is SAVING,
    // the save is left to finish.
    if ((this.status != PlaylistStatus.SAVING) && (this.playlistFile != null) && ((this.playlistFile.isReading()) || (this.playlistFile.isWriting()))) {
      this.playlistFile.cancelState = CancelState.CANCELLED;
    }
    if ((this.expander != null) && ((this.expander.isRunning()) || (this.expander.isPending()))) {
      this.expander.cancel();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onHandleIntent(Intent intent)
  {
    boolean saveAfterExpanding = false;
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        String fileName = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
        // The default maximum age is 86400000 ms, one day. A value of 0 or less turns off the
        // staleness check in loadPlaylist.
        long maxAge = intent.getLongExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((fileName != null) && (!"".equals(fileName)))
        {
          Playlist playlist = loadPlaylist(fileName, maxAge);
          // a cancel request may have arrived while the file was being read
          if ((!this.cancelled) && ((this.playlistFile == null) || (!this.playlistFile.isCancelled())) && ((this.expander == null) || (!this.expander.isCancelled())))
          {
            // A null result produces PLAYLIST_NOT_LOADED with the status that explains it. That
            // status is STALE, NOT_FOUND or ERROR_LOADING, or LOADING when the file reported
            // failure without an exception.
            if (playlist != null)
            {
              if (playlist != null)
              {
                Intent broadcast = new Intent();
                broadcast.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_LOADED");
                broadcast.addCategory("android.intent.category.DEFAULT");
                // The shared playlist is replaced only after a successful load that no
                // cancellation interrupted.
                currentPlaylist = playlist;
                broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
                sendBroadcast(broadcast);
              }
            }
            else
            {
              Intent broadcast = new Intent();
              broadcast.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
              broadcast.addCategory("android.intent.category.DEFAULT");
              broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", this.status.name());
              broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
              sendBroadcast(broadcast);
            }
          }
          else
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(fileName, null);
          }
        }
        else
        {
          // A missing or empty file name is reported as ERROR_LOADING without touching the file
          // system.
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(fileName, null);
        }
      }
      else if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // Expansion starts from the shared playlist, so a load or setPlaylist must have run first.
        // Otherwise ERROR_EXPANDING is broadcast with neither file name nor id.
        Playlist source = currentPlaylist;
        if (source != null)
        {
          String playlistId = source.getId();
          int filesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
          // Saving afterwards needs both the flag and a file name that is not empty. savePlaylist
          // checks the name again.
          if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) {
            saveAfterExpanding = true;
          }
          Playlist expanded;
          // A cancel received earlier is reported here. Because cancelled is set, the
          // ERROR_EXPANDING branch below is skipped.
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, source.getId());
            expanded = null;
          }
          else if (source != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              this.expander = new PlaylistExpander(source.getId(), source.getName());
              if (this.expander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                // The four resource arrays are passed to setTracks together. A null from build is
                // reported below as ERROR_EXPANDING unless cancellation was flagged.
                expanded = this.expander.setCategory(source.getCategory()).set(source.getImageUrl()).set(source.getDescription()).set(source.getInfoUrl())
                    .setTracks(files, titles, descriptions, trackTypes).build();
              }
              else
              {
                expanded = null;
              }
            }
            else
            {
              expanded = null;
            }
          }
          else
          {
            expanded = null;
          }
          // The expander's cancellation is checked first, so a cancel during the build wins over
          // any playlist it produced.
          if ((this.expander != null) && (this.expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          }
          else if (expanded != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            if (expanded != null)
            {
              Intent broadcast = new Intent();
              broadcast.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcast.addCategory("android.intent.category.DEFAULT");
              // The expanded playlist replaces the shared one before the broadcast. An optional
              // save then follows, moving the status on to SAVED or ERROR_SAVING after EXPANDED.
              currentPlaylist = expanded;
              broadcast.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", expanded.getId());
              sendBroadcast(broadcast);
            }
            if (saveAfterExpanding) {
              savePlaylist(expanded, fileName);
            }
          }
          else if (!this.cancelled)
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.SAVE".equals(action))
      {
        // SAVE writes whatever is in the shared playlist at that moment; if it is null, the result
        // is ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME"));
      }
      else
      {
        "com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.CANCEL".equals(action);
      }
    }
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Runs on the main thread before the intent is queued, so a cancel reaches work already
    // running on the worker thread. The CANCEL intent is still handed to super and queued, and in
    // onHandleIntent it changes nothing. stopSelf asks for the service to stop, which leads to
    // onDestroy and its own checks.
    if ((intent != null) && ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.playlistFile != null) {
        this.playlistFile.cancelState = CancelState.CANCELLED;
      }
      if (this.expander != null) {
        this.expander.cancel();
      }
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
