package com.mivorio.dev128364.app179053;

import com.b.a.a.b;

import java.util.ArrayList;
import java.util.Map;

/** The RSS 2.0 format: the rules of Rss20ItemRules. */
final class RssParser extends ItemRules {

	private final Rss20ItemRules rules;

	RssParser(boolean mediaSupport) {
		rules = new Rss20ItemRules(mediaSupport);
	}

	@Override
	public Map<String, String> getFieldPaths() {
		return rules.getFieldPaths();
	}

	@Override
	public String getItemPath() {
		return rules.getItemPath();
	}

	@Override
	public void addExtraRules(ArrayList<b<FeedItemSink>> list) {
		rules.addExtraRules(list);
	}
}
