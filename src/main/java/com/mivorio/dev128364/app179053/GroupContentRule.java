/*
 * Handles a content element inside a Media RSS group: the url is kept, and when the
 * YouTube-namespaced format attribute equals "5" that url becomes the media link.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class GroupContentRule extends a
{
  GroupContentRule(ItemRules itemRules, c kind, String path, String[] attributes)
  {
    super(kind, path, attributes);
    this.parent = itemRules;
  }

  public final void a(int id, String value, Object parsedObject)
  {
    FeedItemSink sink = (FeedItemSink)parsedObject;
    switch (id)
    {
    case 0:
	this.contentUrl = value;
	break;
    case 1:
	this.format = value;
	// Only the exact string "5" matches; any other format, including null, leaves the sink
	// untouched.
	if ((this.format != null) && (this.format.equals("5")))
	  sink.setValue("media_link", this.contentUrl);
	break;
    }
  }

  final ItemRules parent;
  private String contentUrl = "";
  private String format = "";
}
