/*
 * Writes each value it receives to the item's thumb field, whatever the id, overwriting a
 * thumbnail an earlier rule set.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.a;
import com.b.a.a.c;

final class ThumbnailUrlRule extends a
{
  ThumbnailUrlRule(ItemRules itemRules, c kind, String path, String[] attributes)
  {
    super(kind, path, attributes);
    this.parent = itemRules;
  }

  public final void a(int id, String value, Object parsedObject)
  {
    ((FeedItemSink)parsedObject).setValue("thumb", value);
  }

  final ItemRules parent;
}
