// Stand-in for the outside XML path-rule library com.b.a.a (served by no registry), written small; see the class comment.
package com.b.a.a;

/**
 * Stand-in for an outside XML path-rule library (obfuscated package com.b.a.a, served by no registry), written small:
 * the raw base of the app's rule classes, which read the parsed object as an Object.
 */
@SuppressWarnings("rawtypes")
public abstract class a extends b {

	protected a(c kind, String path, String[] attributes) {
		super(kind, path, attributes);
	}

	@Override
	public abstract void a(int id, String value, Object parsedObject);
}
