/*
 * Base for feed dialects that share one set of item parsing rules: a subclass names the item
 * element path and the field paths, and the methods here append rule objects to a caller's list
 * for thumbnails, enclosures, media content, Atom links and Media RSS group data, all built from
 * that path. Flags passed to addMediaRules choose which optional rules join the list.
 */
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

  /**
   * Hook that adds no rules by default; subclasses add dialect-specific ones.
   */
  public void addExtraRules(ArrayList<b<FeedItemSink>> rules)
  {
  }

  public void addMediaRules(ArrayList<b<FeedItemSink>> rules, boolean youTube, boolean mediaSupport)
  {
    // The first two rules differ only in the trailing slash of the Media RSS namespace URI, so a
    // thumbnail declared under either spelling sets thumb.
    rules.add(new ThumbnailUrlRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]thumbnail", new String[] { "url" }));
    rules.add(new ThumbnailUrlRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://search.yahoo.com/mrss" + "]thumbnail", new String[] { "url" }));
    rules.add(new ThumbnailUrlRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]content/[" + "http://search.yahoo.com/mrss/" + "]thumbnail", new String[] { "url" }));
    rules.add(new EnclosureRule(this, c.ATTRIBUTE, getItemPath() + "/enclosure", new String[] { "type", "url", "length" }));
    // ContentThumbnailRule joins only when mediaSupport is true.
    if (mediaSupport)
    {
      rules.add(new ContentThumbnailRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]content", new String[] { "url", "type" }));
    }
    rules.add(new AtomAlternateLinkRule(this, c.ATTRIBUTE, getItemPath() + "/[" + "http://www.w3.org/2005/Atom" + "]link", new String[] { "type", "rel", "href" }));
    // Image elements inside an item also feed thumb, from either a nested url or the image element
    // itself.
    FeedRuleHelper.addFieldRule(rules, "thumb", getItemPath() + "/image/url");
    FeedRuleHelper.addFieldRule(rules, "thumb", getItemPath() + "/image");
    // With youTube set, a thumbnail inside the Media RSS group also sets thumb.
    if (youTube)
    {
      rules.add(new ThumbnailUrlRule(this, c.ATTRIBUTE, getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]thumbnail", new String[] { "url" }));
    }
  }

  public abstract Map<String, String> getFieldPaths();

  public abstract String getItemPath();

  /**
   * Appends the Media RSS group element, in bracketed namespace form, to the subclass's item path.
   */
  public String getGroupPath()
  {
    return getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]group";
  }

  /**
   * Group rules cover the thumbnail, the content url chosen by format, the upload date stored as
   * updated, and the description.
   */
  public void addGroupRules(ArrayList<b<FeedItemSink>> rules)
  {
    rules.add(new ThumbnailUrlRule(this, c.ATTRIBUTE, getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]thumbnail", new String[] { "url" }));
    rules.add(new GroupContentRule(this, c.ATTRIBUTE, getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]content", new String[] { "url", "[" + "http://gdata.youtube.com/schemas/2007" + "]format" }));
    FeedRuleHelper.addFieldRule(rules, "updated", getGroupPath() + "/[" + "http://gdata.youtube.com/schemas/2007" + "]uploaded");
    FeedRuleHelper.addFieldRule(rules, "description", getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]description");
  }
}
