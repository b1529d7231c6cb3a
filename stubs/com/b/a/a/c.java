// Stand-in for the outside XML path-rule library com.b.a.a (served by no registry), written small; see the class comment.
package com.b.a.a;

/**
 * Stand-in for an outside XML path-rule library (obfuscated package com.b.a.a, served by no registry), written small:
 * what a rule ({@link b}) listens for at its element path.
 */
public enum c {
	/** the listed attributes of the element, fired in order at its start, null for a missing one */
	ATTRIBUTE,
	/** the element's trimmed text, fired at its end */
	TEXT,
	/** the element's start */
	START,
	/** the element's end */
	END
}
