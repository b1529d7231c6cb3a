/*
 * Builds rules into a caller's list: field rules pass an element's text to FeedItemSink.setValue
 * under a fixed key, and item rules call startItem and endItem at an item path.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.b;
import com.b.a.a.c;

import java.util.ArrayList;

/** The plain rules: an element's text into a sink key, and an item element's start and end. */
final class FeedRuleHelper {

	private FeedRuleHelper() {
	}

	static void addFieldRule(ArrayList<b<FeedItemSink>> rules, final String key, String path) {
		rules.add(new b<FeedItemSink>(c.TEXT, path, null) {
			@Override
			public void a(int id, String value, FeedItemSink sink) {
				// setValue drops empty text, and text seen outside a startItem/endItem pair goes
				// to the sink's channel values, which are copied into every item.
				sink.setValue(key, value);
			}
		});
	}

	static void addItemRules(ArrayList<b<FeedItemSink>> rules, String itemPath) {
		rules.add(new b<FeedItemSink>(c.START, itemPath, null) {
			@Override
			public void a(int id, String value, FeedItemSink sink) {
				sink.startItem();
			}
		});
		rules.add(new b<FeedItemSink>(c.END, itemPath, null) {
			@Override
			public void a(int id, String value, FeedItemSink sink) {
				sink.endItem();
			}
		});
	}
}
