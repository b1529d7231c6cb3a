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
  private static Playlist currentPlaylist = null;
  private volatile boolean cancelled;
  private volatile PlaylistExpander expander;
  private volatile PlaylistFile playlistFile = null;
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  
  public Podcast3864_PlaylistManager()
  {
    super("Podcast3864_PlaylistManager");
  }
  
  static Playlist getPlaylist()
  {
    return currentPlaylist;
  }
  
  private Playlist loadPlaylist(String paramString, long paramLong)
  {
    Playlist localPlaylist = null;
    this.playlistFile = new PlaylistFile();
    if (this.playlistFile != null) {
      try
      {
        long l = System.currentTimeMillis();
        this.playlistFile.open(this, paramString);
        if ((!this.playlistFile.isCancelled()) && (!this.playlistFile.isFailed()))
        {
          l -= this.playlistFile.timestamp;
          // a non-positive maximum age means the saved file never goes stale
          if ((paramLong > 0L) && ((l < 0L) || (l > paramLong)))
          {
            setStatus(PlaylistStatus.STALE);
          }
          else
          {
            localPlaylist = this.playlistFile.read(this);
            setStatus(PlaylistStatus.FRESH);
          }
        }
      }
      catch (FileNotFoundException paramFileNotFoundException)
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException paramIOException)
      {
        paramIOException.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return localPlaylist;
  }
  
  static PlaylistStatus readStatus(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences localSharedPreferences = paramContextWrapper.getSharedPreferences("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager", 0);
    if ((localSharedPreferences != null) && (localSharedPreferences.contains("STATUS"))) {
      localPlaylistStatus = PlaylistStatus.valueOf(localSharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return localPlaylistStatus;
  }
  
  static void setPlaylist(Playlist paramPlaylist)
  {
    currentPlaylist = paramPlaylist;
  }
  
  private void savePlaylist(Playlist paramPlaylist, String paramString)
  {
    if ((paramPlaylist != null) && (paramString != null) && (!"".equals(paramString)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.playlistFile = new PlaylistFile(paramPlaylist);
      if (this.playlistFile == null) {
        return;
      }
      try
      {
        this.playlistFile.save(this, paramString);
        setStatus(PlaylistStatus.SAVED);
        Intent localIntent = new Intent();
        localIntent.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_SAVED");
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", paramString);
        sendBroadcast(localIntent);
        return;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(paramString, null);
  }
  
  private void setStatus(PlaylistStatus paramPlaylistStatus)
  {
    this.status = paramPlaylistStatus;
    SharedPreferences localSharedPreferences = getSharedPreferences("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager", 0);
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString("STATUS", paramPlaylistStatus.name());
        localEditor.commit();
      }
    }
  }
  
  private void broadcastError(String paramString1, String paramString2)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.ERROR");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", this.status.name());
    if (paramString1 != null) {
      localIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", paramString1);
    }
    if (paramString2 != null) {
      localIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", paramString2);
    }
    sendBroadcast(localIntent);
  }
  
  static boolean isExpanding(ContextWrapper paramContextWrapper)
  {
    if (readStatus(paramContextWrapper) == PlaylistStatus.EXPANDING) {}
    for (boolean bool = readStatus(paramContextWrapper) == PlaylistStatus.EXPANDING;; bool = false) {
      return bool;
    }
  }
  
  static boolean isLoading(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
    if ((localPlaylistStatus == PlaylistStatus.LOADING) || (localPlaylistStatus == PlaylistStatus.EXPANDING)) {}
    for (boolean bool = (localPlaylistStatus == PlaylistStatus.LOADING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);; bool = false) {
      return bool;
    }
  }
  
  static boolean isSaving(ContextWrapper paramContextWrapper)
  {
    PlaylistStatus localPlaylistStatus = readStatus(paramContextWrapper);
    if ((localPlaylistStatus == PlaylistStatus.SAVING) || (localPlaylistStatus == PlaylistStatus.EXPANDING)) {}
    for (boolean bool = (localPlaylistStatus == PlaylistStatus.SAVING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);; bool = false) {
      return bool;
    }
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
    if ((this.status != PlaylistStatus.SAVING) && (this.playlistFile != null) && ((this.playlistFile.isReading()) || (this.playlistFile.isWriting()))) {
      this.playlistFile.cancelState = CancelState.CANCELLED;
    }
    if ((this.expander != null) && ((this.expander.isRunning()) || (this.expander.isPending()))) {
      this.expander.cancel();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onHandleIntent(Intent paramIntent)
  {
    boolean saveAfterExpanding = false;
    if (paramIntent != null)
    {
      String action = paramIntent.getAction();
      if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.LOAD".equals(action))
      {
        setStatus(PlaylistStatus.LOADING);
        String fileName = paramIntent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
        long maxAge = paramIntent.getLongExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((fileName != null) && (!"".equals(fileName)))
        {
          Playlist localPlaylist = loadPlaylist(fileName, maxAge);
          // a cancel request may have arrived while the file was being read
          if ((!this.cancelled) && ((this.playlistFile == null) || (!this.playlistFile.isCancelled())) && ((this.expander == null) || (!this.expander.isCancelled())))
          {
            if (localPlaylist != null)
            {
              if (localPlaylist != null)
              {
                Intent localIntent = new Intent();
                localIntent.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_LOADED");
                localIntent.addCategory("android.intent.category.DEFAULT");
                currentPlaylist = localPlaylist;
                localIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
                sendBroadcast(localIntent);
              }
            }
            else
            {
              Intent localIntent = new Intent();
              localIntent.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
              localIntent.addCategory("android.intent.category.DEFAULT");
              localIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.STATUS", this.status.name());
              localIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME", fileName);
              sendBroadcast(localIntent);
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
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(fileName, null);
        }
      }
      else if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        Playlist source = currentPlaylist;
        if (source != null)
        {
          String playlistId = source.getId();
          int filesResId = paramIntent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = paramIntent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = paramIntent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = paramIntent.getIntExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = paramIntent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME");
          if ((!"".equals(fileName)) && (paramIntent.getBooleanExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) {
            saveAfterExpanding = true;
          }
          Playlist expanded;
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError((String)null, source.getId());
            expanded = null;
          }
          else if (source != null)
          {
            Resources localResources = getResources();
            if (localResources != null)
            {
              this.expander = new PlaylistExpander(source.getId(), source.getName());
              if (this.expander != null)
              {
                String[] files = localResources.getStringArray(filesResId);
                String[] titles = localResources.getStringArray(titlesResId);
                String[] descriptions = localResources.getStringArray(descriptionsResId);
                String[] trackTypes = localResources.getStringArray(trackTypesResId);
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
          if ((this.expander != null) && (this.expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError((String)null, playlistId);
          }
          else if (expanded != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            if (expanded != null)
            {
              Intent localIntent = new Intent();
              localIntent.setAction("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              localIntent.addCategory("android.intent.category.DEFAULT");
              currentPlaylist = expanded;
              localIntent.putExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.PLAYLIST_ID", expanded.getId());
              sendBroadcast(localIntent);
            }
            if (saveAfterExpanding) {
              savePlaylist(expanded, fileName);
            }
          }
          else if (!this.cancelled)
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError((String)null, playlistId);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError((String)null, (String)null);
        }
      }
      else if ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.SAVE".equals(action))
      {
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, paramIntent.getStringExtra("com.mivorio.dev128364.app179053.PlaylistManager.extra.FILENAME"));
      }
      else
      {
        "com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.CANCEL".equals(action);
      }
    }
  }
  
  @Override
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    if ((paramIntent != null) && ("com.mivorio.dev128364.app179053.Podcast3864.PlaylistManager.action.CANCEL".equals(paramIntent.getAction())))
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
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }
}
