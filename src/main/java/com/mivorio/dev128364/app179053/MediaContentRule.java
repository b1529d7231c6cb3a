/*
 * Used by Rss20ItemRules when media content is enabled: collects a media content element's url
 * and, when its type contains "image", stores that url as the media link without touching the
 * thumbnail.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class MediaContentRule extends a
{
  MediaContentRule(Rss20ItemRules rss20ItemRules, c kind, String path, String[] attributes)
  {
    super(kind, path, attributes);
    this.parent = rss20ItemRules;
  }

  public final void a(int id, String value, Object parsedObject)
  {
    FeedItemSink sink = (FeedItemSink)parsedObject;
    switch (id)
    {
    case 0:
    {
    	this.url = value;
    	break;
    }
    case 1:
    {
    	this.type = value;
        // Relies on case 0 having stored the url; if type came first, the initial "" would be
        // written.
        if ((this.type != null) && (this.type.indexOf("image") != -1))
          sink.setValue("media_link", this.url);
        break;
    }
    default:
        break;
    }
  }

  final Rss20ItemRules parent;
  private String url = "";
  private String type = "";
}
