/*
 * Does the same job for AtomParser: rel and type arrive first and are held in fields, and the
 * value call then writes link for HTML self or alternate links, or media_link plus thumb for image
 * enclosures.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class AtomLinkRule extends a
{
  AtomLinkRule(AtomParser atomParser, c kind, String path, String[] attributes)
  {
    super(kind, path, attributes);
    this.parent = atomParser;
  }

  public final void a(int id, String value, Object parsedObject)
  {
    FeedItemSink sink = (FeedItemSink)parsedObject;
    // Ids 0 and 1 only store state that case 2 reads. Nothing resets the fields afterwards.
    switch (id)
    {
    case 0:
    	this.rel = value;
    	break;
    case 1:
    	this.mimeType = value;
    	break;
    case 2:
        this.linkValue = value;
      if ((this.mimeType == null) || (this.mimeType.equals("text/html")))
      {
        if ((this.rel == null) || (this.rel.equals("self")) || (this.rel.equals("alternate")))
          sink.setValue("link", value);
      }
      // At most one of the two branches writes, since a null or "text/html" type never passes this
      // image test.
      if ((this.mimeType != null) && (this.mimeType.indexOf("image") != -1) && (this.rel != null) && (this.rel.equals("enclosure")))
      {
        sink.setValue("media_link", value);
        sink.setValue("thumb", value);
      }
      break;
    default:
      break;
    }
  }

  private String linkValue = "";
  private String rel = "";
  private String mimeType = "";
  final AtomParser parent;
}
