package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class GroupThumbnailRule extends a
{
  GroupThumbnailRule(ItemRules paramItemRules, c paramc, String paramString, String[] paramArrayOfString)
  {
    super(paramc, paramString, paramArrayOfString);
    this.parent = paramItemRules;
  }

  public final void a(int id, String value, Object parsedObject)
  {
    ((FeedItemSink)parsedObject).setValue("thumb", value);
  }

  final ItemRules parent;
}
