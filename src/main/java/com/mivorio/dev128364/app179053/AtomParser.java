/*
 * Supplies the element paths that map each Atom feed entry onto the item fields the feed reader
 * fills. Every path step puts the bracketed Atom namespace before the element name, and every
 * entry path starts at feed/entry.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.b;
import com.b.a.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The Atom 1.0 format RssService reads. */
final class AtomParser extends ItemRules {

	static final String ATOM = "[http://www.w3.org/2005/Atom]";
	/**
	 * Root of each field path below; for example, the title path is ENTRY, then a slash, then the
	 * namespace and title.
	 */
	private static final String ENTRY = "/" + ATOM + "feed/" + ATOM + "entry";

	@Override
	public Map<String, String> getFieldPaths() {
		Map<String, String> paths = new HashMap<String, String>();
		paths.put("title", ENTRY + "/" + ATOM + "title");
		paths.put("guid", ENTRY + "/" + ATOM + "id");
		paths.put("description", ENTRY + "/" + ATOM + "summary");
		paths.put("encoded", ENTRY + "/" + ATOM + "content");
		paths.put("pubdate", ENTRY + "/" + ATOM + "published");
		paths.put("updated", ENTRY + "/" + ATOM + "updated");
		// ITEM maps to the entry element itself, so each entry starts a new item.
		paths.put("ITEM", ENTRY);
		return paths;
	}

	@Override
	public String getItemPath() {
		return ENTRY;
	}

	@Override
	public void addExtraRules(ArrayList<b<FeedItemSink>> list) {
		// The logo belongs to the feed, not to an entry, so it becomes channel_image.
		FeedRuleHelper.addFieldRule(list, "channel_image", "/" + ATOM + "feed/" + ATOM + "logo");
		// The rel, type and href attributes of each entry link are read together.
		list.add(new AtomLinkRule(this, c.ATTRIBUTE, ENTRY + "/" + ATOM + "link", new String[] { "rel", "type", "href" }));
	}
}
