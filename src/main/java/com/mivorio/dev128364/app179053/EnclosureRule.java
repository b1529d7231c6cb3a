/*
 * Reads an RSS enclosure's type and url and makes the url the item's thumbnail when the type
 * mentions an image.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class EnclosureRule extends a
{
	EnclosureRule(ItemRules itemRules, c kind, String path, String[] attributes)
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
				this.linkType = value;
				break;
			case 1:
				this.url = value;
				// Example: type "image/gif" with url u sets thumb to u, replacing any earlier
				// thumb; "audio/mpeg" sets nothing. The length attribute has no case here.
				if ((this.linkType != null) && (this.linkType.indexOf("image") != -1))
					sink.setValue("thumb", this.url);
				break;
			default:
				break;
		}
	}

	private String linkType = "";
	private String url = "";
	final ItemRules parent;
}
