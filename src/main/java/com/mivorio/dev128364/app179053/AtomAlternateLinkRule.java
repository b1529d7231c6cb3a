/*
 * Turns one Atom link element inside an item into item values: type and rel are kept in fields,
 * and when href arrives they decide whether the URL becomes the item's link, its media link and
 * thumbnail, or nothing.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class AtomAlternateLinkRule extends a
{
  AtomAlternateLinkRule(ItemRules itemRules, c kind, String path, String[] attributes)
  {
    super(kind, path, attributes);
    this.parent = itemRules;
  }

  public final void a(int id, String value, Object parsedObject)
  {
    FeedItemSink sink = (FeedItemSink)parsedObject;
    // The cases line up with the attribute names ItemRules passes (type, rel, href), and case 2
    // reads what cases 0 and 1 stored.
    switch (id)
    {
    case 0:
	this.type = value;
	break;
    case 1:
	this.rel = value;
	break;
    case 2:
    {
	this.href = value;
    
	// Example: type "image/png" with rel "enclosure" sends href to both media_link and thumb.
	if ((this.type != null) && (this.type.indexOf("image") != -1) && (this.rel != null) && (this.rel.equals("enclosure")))
	{
		sink.setValue("media_link", this.href);
		sink.setValue("thumb", this.href);
	}
	// The fields start as "", so only a null or "text/html" type reaches the link check.
	if ((this.type == null) || (this.type.equals("text/html")))
	{
		if ((this.rel == null) || (this.rel.equals("self")) || (this.rel.equals("alternate")))
			sink.setValue("link", value);
	}
    }
    }
  }

  final ItemRules parent;
  private String type = "";
  private String rel = "";
  private String href = "";
}
