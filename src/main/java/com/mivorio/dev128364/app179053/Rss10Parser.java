/*
 * Gives ItemRules the paths of the RSS 1.0 family, so one class serves several namespaces. Each
 * path starts at the RDF root, then the item element in the chosen namespace, then a child
 * element. Title, link and description use that namespace. The date comes from Dublin Core and the
 * encoded content from the content module, whatever the namespace.
 */
package com.mivorio.dev128364.app179053;

import java.util.HashMap;
import java.util.Map;

/** The RSS 1.0 format (RDF): items in the RSS 1.0 namespace, dates from Dublin Core. */
class Rss10Parser extends ItemRules {

	private final String item;
	private final String ns;

	Rss10Parser() {
		this("http://purl.org/rss/1.0/");
	}

	Rss10Parser(String namespace) {
		// For example, the default title path is the RDF root, then item, then title, each step
		// written as a bracketed namespace followed by a local name.
		item = "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF/[" + namespace + "]item";
		ns = "/[" + namespace + "]";
	}

	@Override
	public Map<String, String> getFieldPaths() {
		Map<String, String> paths = new HashMap<String, String>();
		paths.put("title", item + ns + "title");
		paths.put("link", item + ns + "link");
		paths.put("description", item + ns + "description");
		paths.put("pubdate", item + "/[http://purl.org/dc/elements/1.1/]date");
		paths.put("encoded", item + "/[http://purl.org/rss/1.0/modules/content/]encoded");
		// ProcessorFactory treats ITEM as the item rules rather than a field.
		paths.put("ITEM", item);
		return paths;
	}

	@Override
	public String getItemPath() {
		return item;
	}
}
