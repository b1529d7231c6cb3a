package com.mivorio.dev128364.app179053;

/** The RSS 0.90 format (RDF with the Netscape namespace). */
final class RdfParser extends Rss10Parser {

	RdfParser() {
		// Only the namespace differs; every path is built as for RSS 1.0.
		super("http://my.netscape.com/rdf/simple/0.9/");
	}
}
