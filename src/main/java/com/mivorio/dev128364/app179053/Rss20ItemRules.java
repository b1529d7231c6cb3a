/*
 * Supplies the RSS 2.0 paths for the shared item rules: items sit under the channel, each field
 * name maps to its element path, and the extra rules add the channel image and, optionally, image
 * media content.
 */
package com.mivorio.dev128364.app179053;

import com.b.a.a.b;
import com.b.a.a.c;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20ItemRules extends ItemRules
{
  public Rss20ItemRules(boolean includeMediaContent)
  {
    this.includeMediaContent = includeMediaContent;
  }

  public final Map<String, String> getFieldPaths()
  {
    // A new map is built on each call, so changing one result does not affect later calls.
    HashMap<String, String> paths = new HashMap<String, String>();
    paths.put("title", "/rss/channel/item/title");
    paths.put("link", "/rss/channel/item/link");
    paths.put("guid", "/rss/channel/item/guid");
    paths.put("description", "/rss/channel/item/description");
    paths.put("pubdate", "/rss/channel/item/pubDate");
    paths.put("encoded", "/rss/channel/item/[" + "http://purl.org/rss/1.0/modules/content/" + "]encoded");
    // "ITEM" maps to the item element itself rather than a field inside it.
    paths.put("ITEM", "/rss/channel/item");
    return paths;

  }

  public final String getItemPath()
  {
    return "/rss/channel/item";
  }

  public final void addExtraRules(ArrayList<b<FeedItemSink>> rules)
  {
    // Reads the channel's image, not an item's, into channel_image.
    FeedRuleHelper.addFieldRule(rules, "channel_image", "/rss/channel/image/url");
    if (this.includeMediaContent)
    {
      rules.add(new MediaContentRule(this, c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[] {"url", "type"}));
    }
  }

  private boolean includeMediaContent = false;
}
