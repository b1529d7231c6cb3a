package com.mivorio.dev128364.app179053;

import com.b.a.a.b;
import com.b.a.a.c;
import java.util.ArrayList;
import java.util.Map;

abstract class ItemRules
{
  ItemRules()
  {
  }

  public void addExtraRules(ArrayList<b<FeedItemSink>> paramArrayList)
  {
  }

  public void addMediaRules(ArrayList<b<FeedItemSink>> paramArrayList, boolean paramBoolean1, boolean paramBoolean2)
  {
    ArrayList<b<FeedItemSink>> localArrayList1 = paramArrayList;
    ThumbnailUrlRule localThumbnailUrlRule = new ThumbnailUrlRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]thumbnail", new String[] { "url" });
    localArrayList1.add(localThumbnailUrlRule);
    ArrayList<b<FeedItemSink>> localArrayList2 = paramArrayList;
    AltThumbnailUrlRule localAltThumbnailUrlRule = new AltThumbnailUrlRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://search.yahoo.com/mrss" + "]thumbnail", new String[] { "url" });
    localArrayList2.add(localAltThumbnailUrlRule);
    ArrayList<b<FeedItemSink>> localArrayList3 = paramArrayList;
    NestedThumbnailUrlRule localNestedThumbnailUrlRule = new NestedThumbnailUrlRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]content/[" + "http://search.yahoo.com/mrss/" + "]thumbnail", new String[] { "url" });
    localArrayList3.add(localNestedThumbnailUrlRule);
    EnclosureRule localEnclosureRule = new EnclosureRule(this, c.ATTRIBUTE, getItemPath() + "/enclosure", new String[] { "type", "url", "length" });
    paramArrayList.add(localEnclosureRule);
    if (paramBoolean2)
    {
      ArrayList<b<FeedItemSink>> localArrayList4 = paramArrayList;
      ContentThumbnailRule localContentThumbnailRule = new ContentThumbnailRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]content", new String[] { "url", "type" });
      localArrayList4.add(localContentThumbnailRule);
    }
    ArrayList<b<FeedItemSink>> localArrayList5 = paramArrayList;
    AtomAlternateLinkRule localAtomAlternateLinkRule = new AtomAlternateLinkRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://www.w3.org/2005/Atom" + "]link", new String[] { "type", "rel", "href" });
    localArrayList5.add(localAtomAlternateLinkRule);
    FeedRuleHelper.addFieldRule(paramArrayList, "thumb", getItemPath() + "/image/url");
    FeedRuleHelper.addFieldRule(paramArrayList, "thumb", getItemPath() + "/image");
    if (paramBoolean1)
    {
      ArrayList<b<FeedItemSink>> localArrayList6 = paramArrayList;
      GroupOptionalThumbnailRule localGroupOptionalThumbnailRule = new GroupOptionalThumbnailRule(this, c.ATTRIBUTE, getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]thumbnail", new String[] { "url" });
      localArrayList6.add(localGroupOptionalThumbnailRule);
    }
  }

  public abstract Map<String, String> getFieldPaths();

  public abstract String getItemPath();

  public String getGroupPath()
  {
    return getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]group";
  }

  public void addGroupRules(ArrayList<b<FeedItemSink>> paramArrayList)
  {
    ArrayList<b<FeedItemSink>> localArrayList1 = paramArrayList;
    GroupThumbnailRule localGroupThumbnailRule = new GroupThumbnailRule(this, c.ATTRIBUTE, getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]thumbnail", new String[] { "url" });
    localArrayList1.add(localGroupThumbnailRule);
    ArrayList<b<FeedItemSink>> localArrayList2 = paramArrayList;
    GroupContentRule localGroupContentRule = new GroupContentRule(this, c.ATTRIBUTE, getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]content", new String[] { "url", "[" + "http://gdata.youtube.com/schemas/2007" + "]format" });
    localArrayList2.add(localGroupContentRule);
    FeedRuleHelper.addFieldRule(paramArrayList, "updated", getGroupPath() + "/[" + "http://gdata.youtube.com/schemas/2007" + "]uploaded");
    FeedRuleHelper.addFieldRule(paramArrayList, "description", getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]description");
  }
}
