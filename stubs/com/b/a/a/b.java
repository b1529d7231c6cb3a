// Stand-in for the outside XML path-rule library com.b.a.a (served by no registry), written small; see the class comment.
package com.b.a.a;

import org.xml.sax.Attributes;

/**
 * Stand-in for an outside XML path-rule library (obfuscated package com.b.a.a, served by no registry), written small:
 * a rule for one element path. A path is "/" + segment for each open element, a segment being the local name, or
 * "[" + namespace URI + "]" + local name for an element in a namespace; paths are compared whole, never split.
 * Attribute names are written the same way ("url" or "[uri]format").
 */
public abstract class b<T> {

	private final c kind;
	private final String path;
	private final String[] attributes;

	protected b(c kind, String path, String[] attributes) {
		this.kind = kind;
		this.path = path;
		this.attributes = attributes;
	}

	/** Called with the value read (attribute number id, or 0) for the target being filled. */
	public abstract void a(int id, String value, T target);

	@SuppressWarnings("unchecked")
	public void onStart(String curPath, Attributes atts, Object target) {
		if (!path.equals(curPath)) return;
		if (kind == c.ATTRIBUTE) {
			for (int i = 0; i < attributes.length; i++) {
				a(i, value(atts, attributes[i]), (T) target);
			}
		} else if (kind == c.START) {
			a(0, null, (T) target);
		}
	}

	@SuppressWarnings("unchecked")
	public void onEnd(String curPath, String text, Object target) {
		if (!path.equals(curPath)) return;
		if (kind == c.TEXT) {
			a(0, text.trim(), (T) target);
		} else if (kind == c.END) {
			a(0, null, (T) target);
		}
	}

	private static String value(Attributes atts, String name) {
		if (name.startsWith("[")) {
			int end = name.indexOf(']');
			return atts.getValue(name.substring(1, end), name.substring(end + 1));
		}
		return atts.getValue("", name);
	}
}
