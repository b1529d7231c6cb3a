package com.mivorio.dev128364.app179053;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A feed's bytes made readable by an XML parser: drops what comes before the first '<' (a byte-order mark stays),
 * drops control bytes other than tab, newline and return, and writes the HTML entities feeds use (&nbsp; ...)
 * as character references, which XML knows without a DTD.
 */
final class XmlInputStream extends FilterInputStream {

	private static final Map<String, Integer> ENTITIES = new HashMap<String, Integer>();
	static {
		String[] names = { "nbsp", "iexcl", "copy", "laquo", "reg", "deg", "middot", "raquo", "ndash", "mdash", "lsquo", "rsquo",
				"sbquo", "ldquo", "rdquo", "bdquo", "bull", "hellip", "euro", "trade" };
		// Codes pair with names by index, so both arrays must keep the same order and length.
		int[] codes = { 160, 161, 169, 171, 174, 176, 183, 187, 8211, 8212, 8216, 8217, 8218, 8220, 8221, 8222, 8226, 8230, 8364, 8482 };
		for (int i = 0; i < names.length; i++) {
			ENTITIES.put(names[i], codes[i]);
		}
	}

	/**
	 * Set once the first '<' is seen, and never cleared.
	 */
	private boolean started;
	/** Bytes read ahead, still to be returned. */
	private final CharRingBuffer pending = new CharRingBuffer(16);

	XmlInputStream(InputStream in) {
		super(in);
	}

	/** The next byte worth keeping, or -1. */
	private int next() throws IOException {
		int b;
		while ((b = in.read()) != -1) {
			if (!started) {
				// Before the first '<', ASCII bytes are dropped but bytes 0x80 and up are kept,
				// which is how a byte-order mark survives.
				if (b == '<') started = true;
				else if (b < 0x80) continue;
			} else if (b < 0x20 && b != '\t' && b != '\n' && b != '\r') {
				continue;
			}
			return b;
		}
		return -1;
	}

	@Override
	public int read() throws IOException {
		// Bytes saved from an entity look-ahead go out before any new read.
		if (pending.size > 0) return pending.removeFirst();
		int b = next();
		if (b != '&') return b;
		StringBuilder name = new StringBuilder();
		int c;
		// An entity name is at most 8 letters or digits, and the byte that ends it is kept too.
		while ((c = next()) != -1 && name.length() < 8 && Character.isLetterOrDigit(c)) {
			name.append((char) c);
		}
		Integer code = ENTITIES.get(name.toString());
		// Only a known name followed by ';' is rewritten, e.g. &mdash; becomes &#8212;. Anything
		// else passes through as read.
		if (code != null && c == ';') {
			name.setLength(0);
			name.append('#').append(code);
		}
		for (int i = 0; i < name.length(); i++) {
			pending.addLast(name.charAt(i));
		}
		if (c != -1) pending.addLast((char) c);
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (length == 0) return 0;
		int n = 0;
		int b;
		while (n < length && (b = read()) != -1) {
			buffer[offset + n++] = (byte) b;
		}
		// Returns end of stream only when nothing at all was read.
		return n == 0 ? -1 : n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n && read() != -1) {
			skipped++;
		}
		return skipped;
	}

	@Override
	public int available() throws IOException {
		// Counts only the look-ahead bytes; the wrapped stream is not asked.
		return pending.size;
	}

	@Override
	public boolean markSupported() {
		// A reset of the wrapped stream would not rewind this filter's look-ahead.
		return false;
	}
}
