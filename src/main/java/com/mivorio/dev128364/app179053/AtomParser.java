package com.mivorio.dev128364.app179053;

/** The Atom feed format RssService reads (FeedSource's rules). */
final class AtomParser extends FeedSource {
}
