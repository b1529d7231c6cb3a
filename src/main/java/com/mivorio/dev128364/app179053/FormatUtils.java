package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Locale;

/** Times, percentages and byte sizes as the screens show them. */
public final class FormatUtils {

	private FormatUtils() {
	}

	/** "m:ss", or "h:mm:ss" from one hour on. */
	public static String formatTime(int ms) {
		// Negative times show as 0:00; 3723000 gives "1:02:03", 65000 gives "1:05".
		int seconds = Math.max(ms, 0) / 1000;
		int hours = seconds / 3600;
		int minutes = (seconds / 60) % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
	}

	/** A duration given in seconds. */
	public static String formatDuration(int seconds) {
		return formatTime(seconds * 1000);
	}

	public static String formatPercent(int positionSeconds, int durationSeconds) {
		// Truncated: 45 of 120 gives "37%"; a zero duration gives "0%".
		return (durationSeconds > 0 ? positionSeconds * 100 / durationSeconds : 0) + "%";
	}

	/** A byte count as "500 B", "16.4 kB", "1.2 MB" (powers of 1000, as the platform's Formatter); needs no Context. */
	public static String formatSize(long bytes) {
		if (bytes < 1000) {
			return bytes + " B";
		}
		String[] units = { "kB", "MB", "GB", "TB" };
		double size = bytes / 1000.0;
		int unit = 0;
		// Stops at TB: 1234567 gives "1.2 MB".
		while (size >= 1000 && unit < units.length - 1) {
			size /= 1000;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}

	public static String formatProgress(Context context, long bytes, String format) {
		// Formatter follows the locale; format takes one %s here and two below.
		return String.format(format, Formatter.formatFileSize(context, bytes));
	}

	public static String formatProgress(Context context, long bytes, long total, String format) {
		return String.format(format, Formatter.formatFileSize(context, bytes), Formatter.formatFileSize(context, total));
	}

}
