package com.mivorio.dev128364.app179053;

/** What opening a feed entry shows: the entry screen, or the entry's web page. */
enum ContentMode {
	SHOW_RSS_CONTENT,
	SHOW_WEB_PAGE
}
