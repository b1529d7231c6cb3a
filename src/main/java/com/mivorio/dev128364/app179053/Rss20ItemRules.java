package com.mivorio.dev128364.app179053;

import com.b.a.a.b;
import com.b.a.a.c;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20ItemRules extends ItemRules
{
  public Rss20ItemRules(boolean paramBoolean)
  {
    this.includeMediaContent = paramBoolean;
  }

  public final Map<String, String> getFieldPaths()
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("title", "/rss/channel/item/title");
    localHashMap.put("link", "/rss/channel/item/link");
    localHashMap.put("guid", "/rss/channel/item/guid");
    localHashMap.put("description", "/rss/channel/item/description");
    localHashMap.put("pubdate", "/rss/channel/item/pubDate");
    localHashMap.put("encoded", "/rss/channel/item/[" + "http://purl.org/rss/1.0/modules/content/" + "]encoded");
    localHashMap.put("ITEM", "/rss/channel/item");
    return localHashMap;

  }

  public final String getItemPath()
  {
    return "/rss/channel/item";
  }

  public final void addExtraRules(ArrayList<b<FeedItemSink>> paramArrayList)
  {
    FeedRuleHelper.addFieldRule(paramArrayList, "channel_image", "/rss/channel/image/url");
    if (this.includeMediaContent)
    {
      String str2 = "/rss/channel/item/[http://search.yahoo.com/mrss/]content";
      paramArrayList.add(new MediaContentRule(this, c.ATTRIBUTE, str2, new String[] {"url", "type"}));
    }
  }

  private boolean includeMediaContent = false;
}
