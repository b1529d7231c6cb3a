// Stand-in for the outside feed-processing library com.feeds.processing (served by no registry), written small; see the class comment.
package com.feeds.processing.elements;

import com.b.a.a.b;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * Stand-in for an outside feed-processing library (com.feeds.processing, served by no registry), written small:
 * passes each element's start and end to a list of path rules.
 */
public class ElementProcessor {

	private final List<? extends b<?>> rules;

	public ElementProcessor(List<? extends b<?>> rules) {
		this.rules = rules;
	}

	public void startElement(String path, Attributes atts, Object target) {
		for (b<?> rule : rules) {
			rule.onStart(path, atts, target);
		}
	}

	public void endElement(String path, String text, Object target) {
		for (b<?> rule : rules) {
			rule.onEnd(path, text, target);
		}
	}
}
