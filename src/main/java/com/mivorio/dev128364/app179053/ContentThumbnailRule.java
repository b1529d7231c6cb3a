/*
 * Handles a Media RSS content element: the url is stored first, and when the type contains "image"
 * the url becomes the media link and possibly the thumbnail.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class ContentThumbnailRule extends a
{
  ContentThumbnailRule(ItemRules itemRules, c kind, String path, String[] attributes)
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
	this.url = value;
	break;
    case 1:
    {
	this.type = value;
	// Example: type "image/jpeg" passes; "video/mp4" leaves the sink untouched.
	if ((this.type != null) && (this.type.indexOf("image") != -1))
	{
		// Only fill the thumbnail when no other rule has set one yet
		if ("".equals(sink.thumb))
			sink.setValue("thumb", this.url);
		// media_link is overwritten every time, unlike thumb.
		sink.setValue("media_link", this.url);
	}
    }
    }
  }

  final ItemRules parent;
  private String url = "";
  private String type = "";
}
