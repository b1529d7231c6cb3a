/*
 * Keeps a map of audio cache entries keyed by URI and runs downloads, deletions and the saving and
 * loading of that map to a named cache file. The AdapterListener calls are forwarded to that map.
 * Requests arrive either through onStartCommand intents or as direct calls on a bound instance.
 * Work is handed to the FileDownloader, AudioCacheSaver and AudioCacheLoader services with
 * startService, and their results come back as broadcasts to three inner receivers that onCreate
 * registers. Those receivers update the map and re-broadcast AudioCache actions. The saving,
 * loading and pending name fields tie save and load results to their requests, so that switching
 * cache files saves the current map before loading the next one.
 */
package com.mivorio.dev128364.app179053;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AdapterListener {
    AudioCacheListener listener;
    /**
     * True from startSave until a SAVED, CANCELLED or ERROR broadcast whose FILENAME equals
     * savingName arrives.
     */
    boolean saving;
    /**
     * Name of the save in flight. startSave skips a second save of the same name, and
     * AudioCacheSaverReceiver ignores broadcasts for any other name. onCreate sets it to "" and
     * the receiver resets it to "".
     */
    String savingName;
    /**
     * Name of the cache file last loaded successfully. Empty means nothing is loaded yet, so
     * loadCache loads at once instead of saving first. onDestroy saves the map under this name.
     */
    String loadedName = "";
    /**
     * True from startLoad until a LOADED, CANCELLED or ERROR broadcast whose FILENAME equals
     * loadingName arrives.
     */
    boolean loading;
    String loadingName;
    /**
     * File to load once the current save ends. It is set by loadCache, and a saver-result
     * broadcast consumes it by calling startLoad. It is cleared whenever that load starts or
     * completes.
     */
    String pendingName = "";
    /**
     * Backing map for every delegate method. A successful load replaces it with the map parcelled
     * by AudioCacheLoader, and onDestroy sets it to null. That null is why each delegate below
     * checks for it.
     */
    AdapterListener store = new AudioCacheMap();
    /**
     * A null value means the receiver is not registered. onCreate registers a receiver only while
     * its field is null, and onDestroy unregisters it and sets the field back to null.
     */
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private final Handler handler = new Handler();
    private FileDownloaderReceiver downloaderReceiver;

    @Override
    public final CacheItem getItem(String uri) {
        if (store != null) {
            return store.getItem(uri);
        }
        return CacheItem.empty();
    }

    @Override
    public final void setListener(AudioCacheListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setCached(String uri, boolean flag) {
        if (store != null) {
            store.setCached(uri, flag);
        }
    }

    @Override
    public final void setState(final String uri, final CacheState status) {
        if (store != null) {
            store.setState(uri, status);
        }
    }

    @Override
    public final void setProgressStatus(final String uri, final int progress, final CacheState status) {
        if (store != null) {
            store.setProgressStatus(uri, progress, status);
        }
    }

    @Override
    public final void setSavedPosition(String uri, int progress) {
        if (store != null) {
            store.setSavedPosition(uri, progress);
        }
    }

    @Override
    public final void setPath(String uri, String filepath) {
        if (store != null) {
            store.setPath(uri, filepath);
        }
    }

    @Override
    public final String getCacheDirPath() {
        if (store != null) {
            return store.getCacheDirPath();
        }
        return "";
    }

    @Override
    public final String getTempPath(final String uri) {
        if (store != null) {
            return store.getTempPath(uri);
        }
        return "";
    }

    @Override
    public final String getPath(String uri) {
        if (store != null) {
            return store.getPath(uri);
        }
        return "";
    }

    @Override
    public final CacheState getState(String uri) {
        if (store != null) {
            return store.getState(uri);
        }
        return CacheState.NONE;
    }

    @Override
    public final int getSavedPosition(final String uri) {
        if (store != null) {
            return store.getSavedPosition(uri);
        }
        // Returned only when there is no store, so callers cannot tell it apart from a stored
        // value of -1.
        return -1;
    }

    @Override
    public final boolean isCached(String uri) {
        if (store != null) {
            return store.isCached(uri);
        }
        return false;
    }

    @Override
    public final boolean contains(String uri) {
        if (store != null) {
            return store.contains(uri);
        }
        return false;
    }

    @Override
    public final String createPath(String uri) {
        if (store != null) {
            return store.createPath(uri);
        }
        return "";
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes Android call onRebind, instead of onBind again, when clients bind
        // after all of them have unbound.
        return true;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Bound clients receive a binder that wraps this instance, so they can call download,
        // loadCache and the other public methods directly.
        return new ServiceBinder<AudioCacheService>(this);
    }

    @Override
    public void onCreate() {
        // Ensures the store is a real map rather than null or the AudioCacheMap.EMPTY sentinel
        // before the callback is attached.
        if (store==null || store==AudioCacheMap.EMPTY) {
            store = new AudioCacheMap();
        }
        // Gives the store a ServiceCacheCallback that wraps this service. A successful load later
        // replaces it with a LoadCompleteListener.
        store.setListener(new ServiceCacheCallback(this));
        // FILE DOWNLOADER
        if (downloaderReceiver == null) {
            // The sender's intents carry CATEGORY_DEFAULT, and an intent matches a filter only if
            // the filter lists all of its categories, which is why each filter adds that category.
            IntentFilter filters = new IntentFilter("com.mivorio.dev128364.app179053.FileDownloader.broadcast.DOWNLOADED");
            filters.addAction("com.mivorio.dev128364.app179053.FileDownloader.broadcast.DOWNLOADING");
            filters.addAction("com.mivorio.dev128364.app179053.FileDownloader.broadcast.CANCELLED");
            filters.addAction("com.mivorio.dev128364.app179053.FileDownloader.broadcast.ERROR");
            filters.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, filters);
            }
        }
        if (saverReceiver == null) {
            IntentFilter filters = new IntentFilter("com.mivorio.dev128364.app179053.AudioCacheSaver.broadcast.SAVED");
            filters.addAction("com.mivorio.dev128364.app179053.AudioCacheSaver.broadcast.CANCELLED");
            filters.addAction("com.mivorio.dev128364.app179053.AudioCacheSaver.broadcast.ERROR");
            filters.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, filters);
                // A freshly registered saver starts idle, with "" instead of null as the current
                // name.
                saving = false;
                savingName = "";
            }
        }
        if (loaderReceiver == null) {
            IntentFilter filters = new IntentFilter("com.mivorio.dev128364.app179053.AudioCacheLoader.broadcast.LOADED");
            filters.addAction("com.mivorio.dev128364.app179053.AudioCacheLoader.broadcast.CANCELLED");
            filters.addAction("com.mivorio.dev128364.app179053.AudioCacheLoader.broadcast.ERROR");
            filters.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, filters);
                loading = false;
                loadingName = "";
            }
        }
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filters) {
        // On API 33 and later, the receiver is registered with RECEIVER_NOT_EXPORTED so other apps
        // cannot deliver broadcasts to it. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filters, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filters);
        }
    }

    @Override
    public void onDestroy() {
        // FILE DOWNLOADER
        if (downloaderReceiver != null) {
            // Each receiver is unregistered and its field cleared, so a receiver is never
            // unregistered twice.
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        // AUDIO CACHE SAVER
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingName = "";
        }
        // AUDIO CACHE LOADER
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingName = "";
        }
        // Now finish off saving the current (selected) file.
        startSave(loadedName);
        if (store != null) {
            store.setListener(null);
        }
        store = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches on the intent's action. Actions that are not listed fall through to the
        // return with no effect.
        final String action = intent.getAction();
        if (action.equals("com.mivorio.dev128364.app179053.AudioCache.action.START")) {
            // nothing to do
        } else if (action.equals("com.mivorio.dev128364.app179053.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
            // A missing or empty FILENAME extra falls back to the app's default cache file name.
            // LOAD_CACHE below uses the same default, so both read and write one file.
            if (filename == null || filename.length() == 0) filename = "com.mivorio.dev128364.app179053_cache.dat";
            startSave(filename);
        } else if (action.equals("com.mivorio.dev128364.app179053.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
            if (filename == null || filename.length() == 0) filename = "com.mivorio.dev128364.app179053_cache.dat";
            startLoad(filename);
        } else if (action.equals("com.mivorio.dev128364.app179053.AudioCache.action.SET_ITEM")) {
            // nothing to do
        } else if (action.equals("com.mivorio.dev128364.app179053.AudioCache.action.DOWNLOAD")) {
            final String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            // OVERWRITE and AUTOPLAY both default to false when the extras are absent.
            final boolean overwrite = intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.OVERWRITE", false);
            final boolean autoplay = intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
            download(uri, overwrite, autoplay);
        } else if (action.equals("com.mivorio.dev128364.app179053.AudioCache.action.DELETE")) {
            final String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
            deleteCachedFile(uri);
        }
        // START_NOT_STICKY stops Android from recreating the service after it is killed, unless
        // start intents are still pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * Returns false if there is no store, the URI is empty, or the cache cannot be written. It
     * returns true if the file is already cached or a download was handed to FileDownloader.
     */
    public final boolean download(final String uri, final boolean overwrite, final boolean autoplay) {
        if (store == null || uri == null || uri.length() <= 0) {
            return false;
        }
        // Skip the download if the file is already cached.
        if (!overwrite && store.isCached(uri)) {
            String path = store.getPath(uri);
            File file = new File(path);
            if (file.exists()) {
                store.setState(uri, CacheState.READY);
                // broadcast that we already have it.
                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", uri);
                intent.putExtra("com.mivorio.dev128364.app179053.extra.TO_PATH", path);
                intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", autoplay);
                sendBroadcast(intent);
                return true;
            }
        }
        if (!ConnectivityUtil.canWriteCache()) {
            return false;
        }
        // The QUEUED state is set before the downloader starts, so cancelDownload can already
        // cancel this URI.
        store.setState(uri, CacheState.QUEUED);
        File folder = new File(store.getCacheDirPath());
        // The result of mkdirs is ignored. The call creates any missing parent folders and leaves
        // an existing folder alone.
        folder.mkdirs();
        String pathname = store.createPath(uri);
        // The new path is stored before the intent is built, and TO_PATH reads it back from the
        // store.
        store.setPath(uri, pathname);
        Intent intent = new Intent(this, FileDownloader.class);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", uri);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.TO_PATH", store.getPath(uri));
        intent.putExtra("com.mivorio.dev128364.app179053.extra.ACCEPT_HEADER", "audio/*");
        intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", autoplay);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.OVERWRITE", false); // we already checked for overwrite above ...
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("text/html");
        intent.putStringArrayListExtra("com.mivorio.dev128364.app179053.extra.UNACCEPTABLE_MIME_TYPES", arr);
        startService(intent);
        return true;
    }

    /**
     * Returns true once the request passes its checks (a store, a non-empty URI, a writable cache
     * and a cached flag), even when the stored path is empty and nothing is done. In every other
     * case it returns false.
     */
    public final boolean deleteCachedFile(final String uri) {
        if (store != null && uri != null && uri.length() > 0 && ConnectivityUtil.canWriteCache() && store.isCached(uri)) {
            final String path = store.getPath(uri);
            if (path != null && path.length() > 0) {
                File file = new File(path);
                if (file.exists()) {
                    // The file is deleted on an AsyncDeleteTask. DeleteCompleteListener receives
                    // this service, the URI and the path so it can act when the deletion finishes.
                    AsyncDeleteTask task = new AsyncDeleteTask(new DeleteCompleteListener(this, uri, path));
                    task.execute(path);
                } else {
                    // file doesn't exist -- clear its flags.
                    store.setCached(uri, false);
                    // Besides the cached flag being cleared, the entry's state becomes READY.
                    store.setState(uri, CacheState.READY);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * ServiceBinder subclass typed to this service. Its constructor has package access, so only
     * classes in this package can create one.
     */
    public static class AudioCacheBinder extends ServiceBinder<AudioCacheService> {
        AudioCacheBinder(AudioCacheService s) {
            super(s);
        }
    }

    /**
     * There are three cases. With nothing loaded yet, the file is loaded directly. With a
     * different file loaded, the current one is saved first. For example, if loadedName is "a.dat"
     * and loadCache("b.dat") is called, pendingName becomes "b.dat" and startSave("a.dat") runs,
     * and the saver receiver starts the load of "b.dat" once the save ends. Asking for the file
     * that is already loaded only clears pendingName.
     */
    public final void loadCache(String filename) {
        if (filename != null && filename.length() > 0) {
            if (loadedName == null || loadedName.length() == 0) {
                startLoad(filename);
            } else if (!filename.equals(loadedName)) {
                pendingName = filename;
                startSave(loadedName);
            } else {
                pendingName = "";
            }
        }
    }

    final void startSave(final String filename) {
        if (filename != null && filename.length() > 0 && store != null) {
            // Suppresses only a repeated request for the same name. A save under a different name
            // starts at once, and savingName then tracks only the newest save, so the receiver
            // ignores results from the earlier one.
            if (!filename.equals(savingName)) {
                Intent intent = new Intent(this, AudioCacheSaver.class);
                // The cast requires the store to be an AudioCacheMap, which the map travels to
                // AudioCacheSaver as a Parcelable extra.
                intent.putExtra("com.mivorio.dev128364.app179053.extra.AUDIO_CACHE", (AudioCacheMap) store);
                intent.putExtra("com.mivorio.dev128364.app179053.extra.FILENAME", filename);
                saving = true;
                savingName = filename;
                startService(intent);
            }
        }
    }

    final void startLoad(final String filename) {
        if (filename != null && filename.length() > 0 && store != null) {
            // A load of the name already loading is skipped. A different name replaces
            // loadingName, so results for the earlier load are then ignored.
            if (!filename.equals(loadingName)) {
                Intent intent = new Intent(this, AudioCacheLoader.class);
                intent.putExtra("com.mivorio.dev128364.app179053.extra.FILENAME", filename);
                loading = true;
                loadingName = filename;
                startService(intent);
                // The pending request is cleared as soon as this load is the one that was waiting.
                if (filename.equals(pendingName)) pendingName = "";
            }
        }
    }

    /**
     * Acts only on entries in the QUEUED or DOWNLOADING state, by sending a CANCEL intent to
     * FileDownloader. The entry's state changes only later, when the CANCELLED broadcast arrives
     * and sets it to CANCELLED.
     */
    public final void cancelDownload(String uri) {
        if (store != null && uri != null && uri.length() > 0) {
            final CacheState status = store.getState(uri);
            final boolean isQueued = (status == CacheState.QUEUED);
            final boolean isDownloading = (status == CacheState.DOWNLOADING);
            if (isQueued || isDownloading) {
                Intent intent = new Intent("com.mivorio.dev128364.app179053.FileDownloader.action.CANCEL");
                intent.setClass(this, FileDownloader.class);
                intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", uri);
                startService(intent);
            }
        }
    }

    /**
     * Handles FileDownloader broadcasts, acting only on URIs the store already contains.
     * DOWNLOADING, DOWNLOADED, CANCELLED and ERROR set the matching state. DOWNLOADED also sets
     * the cached flag, and DOWNLOADING, DOWNLOADED and ERROR re-broadcast the outcome as
     * AudioCache actions. It is an inner class, so it reads and writes the enclosing service's
     * current store.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.DOWNLOADING".equals(action))
            {
                final String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    // Broadcasts for URIs that are not in the store are dropped, for example after
                    // a load has replaced the map.
                    if (store.contains(uri)) {
                        final String pathname = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.TO_PATH");
                        store.setState(uri, CacheState.DOWNLOADING);
                        broadcastDownloading(uri, pathname);
                    }
                }
            }
            // This starts a new if chain rather than continuing the one above. The actions differ,
            // so at most one branch still runs for any broadcast.
            if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    if (store.contains(uri)) {
                        final String pathname = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.TO_PATH");
                        // The cached flag is set here, so a later download call for the same URI
                        // finds the file and replies ALREADY_IN_CACHE instead of downloading
                        // again.
                        store.setCached(uri, true);
                        store.setState(uri, CacheState.DOWNLOADED);
                        boolean autoplay = intent.getBooleanExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", false);
                        // broadcast that this guy is done downloading ...
                        broadcastDownloaded(uri, pathname, autoplay);
                    }
                }
            } else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    if (store.contains(uri)) {
                        store.setState(uri, CacheState.CANCELLED);
                    }
                }
            } else if ("com.mivorio.dev128364.app179053.FileDownloader.broadcast.ERROR".equals(action)) {
                final String uri = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FROM_URI");
                if (uri != null && uri.length() > 0) {
                    if (store.contains(uri)) {
                        store.setState(uri, CacheState.ERROR);
                        final String message = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE");
                        // With a message present, the error broadcast carries the URI under FILE.
                        // Without one, the generic error is sent with an empty FILE.
                        if (message != null && message.length() > 0) {
                            broadcastErrorMessage(uri, message);
                        } else {
                            broadcastError();
                        }
                    }
                }
            }
        }
    }

    /**
     * Like the other broadcast helpers below, this sends an implicit intent with CATEGORY_DEFAULT,
     * which the app's listeners must include in their filters.
     */
    final void broadcastDownloading(final String uri, final String pathname) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", uri);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.TO_PATH", pathname);
        sendBroadcast(intent);
    }

    final void broadcastDownloaded(final String uri, final String pathname, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", uri);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.TO_PATH", pathname);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(final String uri, final String pathname) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FROM_URI", uri);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.TO_PATH", pathname);
        sendBroadcast(intent);
    }

    /**
     * The status travels as the enum constant's name, so a receiver can turn it back with
     * CacheState.valueOf. The URI goes under FILE, not FROM_URI.
     */
    final void broadcastStatusChange(final String uri, final CacheState status) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.STATUS", status.name());
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FILE", uri);
        sendBroadcast(intent);
    }

    /**
     * Used when no URI or message is available, so FILE is the empty string.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FILE", "");
        sendBroadcast(intent);
    }

    /**
     * Has the same action as broadcastError, but FILE carries the given path.
     */
    final void broadcastFileError(final String path) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FILE", path);
        sendBroadcast(intent);
    }

    final void broadcastErrorMessage(final String path, final String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FILE", path);
        sendBroadcast(intent);
    }

    /**
     * The name goes under FILENAME, matching broadcastSaved and broadcastLoaded rather than the
     * download broadcasts.
     */
    final void broadcastCancelled(final String path) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FILENAME", path);
        sendBroadcast(intent);
    }

    final void broadcastSaved(final String filename) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(final String filename) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev128364.app179053.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev128364.app179053.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    /**
     * Handles AudioCacheLoader results, acting only on broadcasts whose FILENAME equals
     * loadingName so that results of superseded loads are dropped. On LOADED, it replaces the
     * store with the parcelled map, records loadedName and attaches a LoadCompleteListener. It
     * then broadcasts LOADED and marks the loader idle. On CANCELLED or ERROR, it re-broadcasts
     * and marks the loader idle while the current store is kept.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev128364.app179053.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
                if (filename != null && filename.equals(loadingName)) {
                    // loadedName is recorded first, so a later loadCache or onDestroy saves this
                    // map under the name it was loaded from.
                    loadedName = filename;
                    AudioCacheMap theParcel = intent.getParcelableExtra("com.mivorio.dev128364.app179053.extra.AUDIO_CACHE");
                    // From here on, every delegate and receiver works on the loaded map, and the
                    // previous map is dropped.
                    store = theParcel;
                    if (filename.equals(pendingName)) pendingName = "";
                    // The new map gets a LoadCompleteListener in place of the ServiceCacheCallback
                    // attached in onCreate.
                    store.setListener(new LoadCompleteListener(AudioCacheService.this));
                    broadcastLoaded(filename);
                    loading = false;
                    loadingName = "";
                }
            } else if ("com.mivorio.dev128364.app179053.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
                if (filename != null && filename.equals(loadingName)) {
                    broadcastCancelled(filename);
                    loading = false;
                    loadingName = "";
                }
            } else if ("com.mivorio.dev128364.app179053.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
                if (filename != null && filename.equals(loadingName)) {
                    broadcastError();
                    loading = false;
                    loadingName = "";
                }
            }
        }
    }

    /**
     * Handles AudioCacheSaver results for the save named in savingName. SAVED, CANCELLED and ERROR
     * all re-broadcast, mark the saver idle and then start any pending load, so a save that fails
     * or is cancelled does not block switching files. For example, after loadCache("b.dat") with
     * "a.dat" loaded, an ERROR for "a.dat" still leads to startLoad("b.dat").
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev128364.app179053.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
                if (filename != null && filename.equals(savingName)) {
                    broadcastSaved(filename);
                    saving = false;
                    // savingName is cleared before startLoad runs. Because startLoad sets a
                    // different field, the order matters only for a later startSave of the same
                    // name, which would otherwise be skipped.
                    savingName = "";
                    if (pendingName != null && pendingName.length() > 0) {
                        startLoad(pendingName);
                        // startLoad already clears pendingName when the names match. Clearing it
                        // here as well covers a start that was skipped because that name was
                        // already loading.
                        pendingName = "";
                    }
                }
            } else if ("com.mivorio.dev128364.app179053.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
                if (filename != null && filename.equals(savingName)) {
                    broadcastCancelled(filename);
                    saving = false;
                    savingName = "";
                    if (pendingName != null && pendingName.length() > 0) {
                        startLoad(pendingName);
                        pendingName = "";
                    }
                }
            } else if ("com.mivorio.dev128364.app179053.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
                if (filename != null && filename.equals(savingName)) {
                    broadcastError();
                    saving = false;
                    savingName = "";
                    if (pendingName != null && pendingName.length() > 0) {
                        startLoad(pendingName);
                        pendingName = "";
                    }
                }
            }
        }
    }
}
