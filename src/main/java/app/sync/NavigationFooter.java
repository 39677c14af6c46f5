/*
 * Drives a pager footer from a page model. Only PageSource models are kept, and the footer counts
 * as visible only while one is set. Page queries read that model, page requests go through the
 * navigator, and buildPageLinks renders page numbers as HTML anchors with the current page as
 * plain text.
 */
package app.sync;

public class NavigationFooter extends ListenerHolder<ListenerControl> implements Footer {
  private Navigator navigator;
  private PageSource pageModel;
  
  public NavigationFooter(Navigator navigator) {
    this.navigator = navigator;
  }
  
  public void setModel(PageModel model) {
    if (model instanceof PageSource) {
      pageModel = (PageSource)model;
    } else {
      pageModel = null;
    }
    invokeListener();
  }
  
  public boolean isVisible() {
    return pageModel != null;
  }

  public int getPageCount() {
    return pageModel.getPageCount();
  }
  
  public int getCurrentPage() {
    return pageModel.getPage();
  }
  
  @Override
  public void openPage(int target) {
    PageModel model = pageModel.pageAt(target);
    navigator.navigate(model);
  }
  
  @Override
  public String buildPageLinks() {
    String links = "";
    // A collapsed model gets no links at all.
    if (!pageModel.isCollapsed()) {
      int max = getPageCount();
      // Adding one turns the model's page into the one-based numbers that the links show.
      int current = getCurrentPage() + 1;
      // Above 15 pages the list is cut into runs. For example, 20 pages with current 10 give 1-5,
      // "...", 8-12, "...", 16-20, with only 10 left unlinked.
      if (max > 15) {
        links = appendLinks(links, 1, 5, current);
        if(current >= 9) {
          links += "...";
          links += " ";
          links += " ";
          links = appendLinks(links, Math.min(current - 2, max - 4), Math.min(current + 2, max), current);
        } else {
          links = appendLinks(links, 6, Math.min(current + 2, max), current);
          
        }
        if(max - 5 > current + 3) {
          links += "...";
          links += " ";
          links += " ";
          links = appendLinks(links, max - 4 , max, current);
        } else {
          // Otherwise the tail follows the middle run directly. If the middle run already reached
          // the last page, from exceeds to and nothing is added.
          links = appendLinks(links, current + 3, max, current);
        }
      } else if (max == 1) {
        links = "1 / 1";
      } else {
        links = appendLinks(links, 1, max, current);
      }
    }
    
    return links;
  }

  /**
   * Each number is followed by two spaces.
   */
  private String appendLinks(String links, int from, int to, int current) {
    for (int i = from; i <= to; i++) {
      if (i == current) {
        links += i + "  ";
      } else {
        links += "<a href=\"" + i + "\">" + i + "</a>  ";
      }
    }
    return links;
  }
  
  @Override
  public String getShowMoreLabel() {
    if (pageModel != null && pageModel.isCollapsed()) {
      return Messages3.getString("NavigationFooterFacade.showmore"); 
    }
    return Messages3.getString("NavigationFooterFacade.6"); 
  }


  @Override
  public String getNavigationLabel() {
    return Messages3.getString("NavigationFooterFacade.7"); 
  }

  @Override
  public void openFirst() {
    navigator.navigate(pageModel.getFirstPage());
  }
  
  @Override
  public void openLast() {
    navigator.navigate(pageModel.getLastPage());
  }

  @Override
  public boolean hasNextPage() {
    return pageModel.hasNext();
  }
  
  @Override
  public boolean canShowMore() {
    return !pageModel.isCollapsed() && pageModel.hasMore();
  }
}
