/*
 * Runs queued intents one at a time on a worker thread. Each intent adds a MediaStore audio row
 * flagged for the chosen sound type, copies the asset or URL data into that row's file, then makes
 * the row the default. Any exception deletes the inserted row and sends ERROR with the message
 * instead of RINGTONE_SET.
 */
package com.mivorio.dev128364.app179053;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Makes a playlist entry the phone's ringtone, notification sound or alarm sound: adds the file
 * (an asset of AUDIO_FOLDER, or a URL) to the MediaStore's Ringtones/Notifications/Alarms and
 * sets it as the default of RINGTONE_TYPE (RingtoneManager.TYPE_*). Broadcasts RINGTONE_SET or
 * ERROR (with extra.ERROR_MESSAGE).
 */
public class SetRingtoneService extends IntentService {
	static final String PREFIX = "com.mivorio.dev128364.app179053.SetRingtoneService.";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
		String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
		// A missing type defaults to ringtone; any type other than alarm or notification also goes
		// to the Ringtones folder below.
		int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		Intent result = new Intent(PREFIX + "RINGTONE_SET");
		Uri content = null;
		try {
			String directory = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
					: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
					: Environment.DIRECTORY_RINGTONES;
			String uri = item.getUri();
			// The file name is the text after the last slash: "sounds/bell.mp3" gives "bell.mp3",
			// and a URI with no slash is used whole.
			String name = uri.substring(uri.lastIndexOf('/') + 1);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			// Only the flag matching the type is true, and an unknown type leaves all three false.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			File file = new File(Environment.getExternalStoragePublicDirectory(directory), name);
			// From API 29 the MediaStore places the file by its relative folder; older versions
			// take the absolute path in DATA.
			if (Build.VERSION.SDK_INT >= 29) {
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
			} else {
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			}
			content = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			if (content == null) {
				throw new IOException("MediaStore refused " + name);
			}
			// the file goes where the MediaStore put the entry
			Cursor cursor = getContentResolver().query(content, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			// If the query gives no cursor or no path, the public-folder file built above is used.
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					file = new File(cursor.getString(0));
				}
				cursor.close();
			}
			// Creates the target folder when it does not exist yet.
			file.getParentFile().mkdirs();
			// An asset inside a folder is opened by path, e.g. folder "audio" with "bell.mp3"
			// opens "audio/bell.mp3"; an empty or missing folder opens the URI as given.
			InputStream in = item.isAsset()
					? getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + uri : uri)
					: new URL(uri).openStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Both streams are closed even when the copy fails partway.
				in.close();
				if (out != null) {
					out.close();
				}
			}
			// The default changes only after the whole file has been written.
			RingtoneManager.setActualDefaultRingtoneUri(this, type, content);
		} catch (Exception e) {
			if (content != null) {
				// Deleting the inserted row means a failed copy leaves no entry pointing at a
				// missing or partial file.
				getContentResolver().delete(content, null, null);
			}
			result = new Intent(PREFIX + "ERROR");
			// A null exception message arrives as the text "null".
			result.putExtra("com.mivorio.dev128364.app179053.extra.ERROR_MESSAGE", String.valueOf(e.getMessage()));
		}
		// Both the success and error broadcasts carry the default category.
		result.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(result);
	}
}
