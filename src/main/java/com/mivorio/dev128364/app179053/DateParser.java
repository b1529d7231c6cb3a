package com.mivorio.dev128364.app179053;

import java.text.ParseException;
import java.util.Date;

/** Dates of feeds and episodes: RFC 822, ISO 8601 / Atom, and plain dates. */
public final class DateParser {

	/**
	 * The first pattern that parses wins. parse(String) accepts a matching prefix, so "yyyy" would
	 * also accept a full timestamp and must stay last, with longer forms first.
	 */
	private static final String[] PATTERNS = {
		"EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz", "dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm Z",
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy"
	};

	/** The format the feed store keeps its update times in: it sorts as text. */
	static final String STORE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateParser() {
	}

	/** The date, or null when no pattern reads it. */
	public static Date parse(String text) {
		// Null gives null, and surrounding whitespace is trimmed. Text that no pattern reads also
		// gives null.
		if (text == null) return null;
		String s = text.trim();
		for (String pattern : PATTERNS) {
			try {
				return DateFormatCache.getFormatter(pattern, false).parse(s);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	public static String formatCurrentDate() {
		return DateFormatCache.getFormatter(STORE_PATTERN, false).format(new Date());
	}
}
