package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class EnclosureRule extends a
{
	EnclosureRule(ItemRules sItemRules, c sc, String path, String[] attribute)
	{
		super(sc, path, attribute);
		this.parent = sItemRules;
	}

	public final void a(int id, String value, Object parsedObject)
	{
		FeedItemSink sink = (FeedItemSink)parsedObject;
		String enclos = "handleParsedAttribute: " + id;
		switch (id)
		{
			case 0:
				this.linkType = value;
				String linkVal = "link type: " + this.linkType;
				break;
			case 1:
				this.url = value;
				String enclosurl = "image enclosure url: " + url;
				String imageEnclos = "image enclosure type: " + this.linkType;
				if ((this.linkType != null) && (this.linkType.indexOf("image") != -1))
					sink.setValue("thumb", this.url);
				break;
			default:
				String linkValuez = "link value: " + value;
				break;
		}
	}

	private String linkType = "";
	private String url = "";
	final ItemRules parent;
}
