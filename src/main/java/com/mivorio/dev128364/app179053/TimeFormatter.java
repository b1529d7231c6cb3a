package com.mivorio.dev128364.app179053;

/** FormatUtils.formatTime under the name the podcast screens call. */
public final class TimeFormatter {

	private TimeFormatter() {
	}

	public static String format(int ms) { return FormatUtils.formatTime(ms); }
}
