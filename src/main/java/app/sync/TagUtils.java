/*
 * Parses and joins tag strings. parse splits on ';' or ',', trims and lowercases each piece, drops
 * pieces of one character or less and the reserved default tags, then removes duplicates while
 * keeping first-seen order. join writes each entry followed by "; ", so the result ends with a
 * trailing separator.
 */
package app.sync;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TagUtils {

  /**
   * Resolved from Messages3 once, when the class initializes, so the reserved words follow the
   * language active at that moment.
   */
  public static final String[] DEFAULT_TAGS = { 
      Messages3.getString("TagsFacade.0"), //$NON-NLS-1$
      Messages3.getString("TagsFacade.1"), //$NON-NLS-1$
      Messages3.getString("TagsFacade.2") //$NON-NLS-1$
  };

  /**
   * Uses contains, which depends on Tag.equals, and keeps the first of any equal tags; the cost
   * grows quadratically with list size.
   */
  public static ArrayList<Tag> removeDuplicates(ArrayList<Tag> list) {
    ArrayList<Tag> newlist = new ArrayList<Tag>();
    for (Tag t : list) {
      if (!newlist.contains(t))
        newlist.add(t);
    }
    return newlist;
  }

  public static Tag[] parse(String ta) {
    StringTokenizer t = new StringTokenizer(ta, ";,"); //$NON-NLS-1$
    ArrayList<Tag> tags = new ArrayList<Tag>();
    while (t.hasMoreTokens()) {
      String tag = t.nextToken().trim().toLowerCase();
      // For example, " Foo , a; foo" gives a single tag "foo": "a" is too short and the second
      // "foo" is a duplicate.
      if (tag.length() > 1 && !isReserved(tag)) {
        tags.add(new Tag(tag));
      }
    }
    ArrayList<Tag> tmplist = removeDuplicates(tags);
    return tmplist.toArray(new Tag[tmplist.size()]);
  }

  public static boolean isReserved(String t) {
    for (String reserved : DEFAULT_TAGS) {
      if (t.equalsIgnoreCase(reserved))
        return true;
    }
    return false;
  }

  /**
   * Joins a string array into one semi colon (;) separated string.
   * @param list a string array to be concatenated.
   * @return a semi colon (;) separated string.
   */
  public static String join(String[] list) {
    // An empty array is replaced by the default tags. For example, {"x","y"} becomes "x; y; ".
    if (list.length == 0) {
      list = DEFAULT_TAGS;
    }
    StringBuilder joined = new StringBuilder();
    for (int i = 0; i < list.length; i++) {
      joined.append(list[i]);
      joined.append("; "); //$NON-NLS-1$
    }
    return joined.toString();
  }

}
