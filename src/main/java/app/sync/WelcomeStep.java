/*
 * Holds one welcome page's title, text, button label, style and optional action, along with a
 * mutable page position that builds its progress text.
 */
package app.sync;

public class WelcomeStep extends ListenerHolder<ListenerControl> {
  private int currentPage;
  private int totalPages;
  private final String title;
  private final String text;
  private final String buttonLabel;
  private final int style;
  private final Action action;

  public WelcomeStep(String title, String text, String buttonLabel) {
    // Style defaults to 0 and action to null.
    this(title, text, buttonLabel, 0);
  }
  
  public WelcomeStep(String title, String text, String buttonLabel, int style) {
    this(title, text, buttonLabel, style, null);
  }
  
  public WelcomeStep(String title, String text, String buttonLabel, int style, Action action) {
    this.title = title;
    this.text = text;
    this.buttonLabel = buttonLabel;
    this.style = style;
    this.action = action;
  }

  public String getProgressText() {
    // The finished text is shown once the current page equals the total. For example, page 2 of 5
    // formats both numbers into the page text, while page 5 of 5 does not. Both counters start at
    // 0, so the text reads finished until they are set.
    return currentPage == totalPages ? Messages3.getString("WelcomeExperience.page.finished")
    : Messages3.getString("WelcomeExperience.page.text", currentPage, totalPages);
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }

  public String getButtonLabel() {
    return buttonLabel;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public int getTotalPages() {
    return totalPages;
  }

  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }

  public Action getAction() {
    return action;
  }

  public int getStyle() {
    return style;
  }
}
