/*
 * Loads the saved audio cache in onStartCommand, on the main thread, with AudioCacheMap.readFrom.
 * It reports the result with one broadcast that echoes the FILENAME it was given, so receivers can
 * match the result to their request. Then it stops itself for that start request.
 */
package com.mivorio.dev128364.app179053;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the audio cache from the app's private file FILENAME and broadcasts LOADED with it in AUDIO_CACHE
 * (an empty cache when there is no such file yet), or ERROR.
 */
public class AudioCacheLoader extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String filename = intent.getStringExtra("com.mivorio.dev128364.app179053.extra.FILENAME");
        AudioCacheMap map = null;
        // A missing or empty FILENAME skips the read and leaves map null, so ERROR is broadcast.
        if (filename != null && filename.length() > 0) {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
                try {
                    map = AudioCacheMap.readFrom(in);
                } finally {
                    in.close();
                }
            } catch (FileNotFoundException e) {
                // No file yet, as on the first run, counts as success with an empty cache.
                map = new AudioCacheMap();
            } catch (IOException | IllegalArgumentException e) {
                map = null;
            }
        }
        Intent broadcast = new Intent("com.mivorio.dev128364.app179053.AudioCacheLoader.broadcast." + (map != null ? "LOADED" : "ERROR"));
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev128364.app179053.extra.FILENAME", filename);
        if (map != null) {
            broadcast.putExtra("com.mivorio.dev128364.app179053.extra.AUDIO_CACHE", map);
        }
        sendBroadcast(broadcast);
        // stopSelf(startId) stops the service only if no newer start request has arrived since.
        stopSelf(startId);
        // Not restarted after being killed, so a load that was cut short is not retried by the
        // system.
        return START_NOT_STICKY;
    }
}
