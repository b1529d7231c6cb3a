/*
 * Turns a format's ItemRules into one ElementProcessor and appends it to the caller's list. The
 * special key ITEM adds the item rules and every other key adds one field rule. Media rules are
 * always added; group rules are added only for YouTube feeds, and extra rules only on request.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.b;
import com.feeds.processing.elements.ElementProcessor;

import java.util.ArrayList;
import java.util.Map;

/** Builds the processor of one feed format from its rules. */
final class ProcessorFactory {

	void addProcessor(ArrayList<ElementProcessor> out, ItemRules itemRules, boolean mediaSupport, boolean youTube, boolean extra) {
		ArrayList<b<FeedItemSink>> rules = new ArrayList<b<FeedItemSink>>();
		for (Map.Entry<String, String> field : itemRules.getFieldPaths().entrySet()) {
			// Rss10Parser maps ITEM to the bare item path, and that entry is what places the item
			// rules.
			if ("ITEM".equals(field.getKey())) {
				FeedRuleHelper.addItemRules(rules, field.getValue());
			} else {
				FeedRuleHelper.addFieldRule(rules, field.getKey(), field.getValue());
			}
		}
		itemRules.addMediaRules(rules, youTube, mediaSupport);
		if (youTube) itemRules.addGroupRules(rules);
		if (extra) itemRules.addExtraRules(rules);
		out.add(new ElementProcessor(rules));
	}
}
