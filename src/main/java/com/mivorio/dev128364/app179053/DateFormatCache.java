/*
 * Hands out SimpleDateFormat objects per thread, since that class is not thread-safe. Each
 * thread's pattern map sits behind a soft reference, so the garbage collector may drop it under
 * memory pressure, and it is rebuilt on the next call.
 */
package com.mivorio.dev128364.app179053;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache {

    private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> formatCache =
            new FormatCacheLocal();


    public static SimpleDateFormat getFormatter(String pattern, boolean localized) {
        Map<String, SimpleDateFormat> formats = formatCache.get().get();
        // The soft reference was cleared or held nothing, so a new map is made and stored for this
        // thread.
        if (formats == null) {
            formats = new HashMap<String, SimpleDateFormat>();
            formatCache.set(new SoftReference<Map<String, SimpleDateFormat>>(formats));
        }

        // The key is the pattern alone, so later calls on the same thread get the formatter first
        // made for that pattern, whatever localized flag they pass; every formatter uses UTC.
        SimpleDateFormat format = formats.get(pattern);
        if (format == null) {
            if (localized) {
                format = new SimpleDateFormat(pattern, Locale.getDefault());
            } else {
                format = new SimpleDateFormat(pattern, Locale.US);
            }
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            formats.put(pattern, format);
        }

        return format;
    }
}
