/*
 * Stores EventItem results in the BlockingResult base and returns them by position after a timed
 * wait. Each value is cast, and IndexException failures are turned into unchecked exceptions.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class EventItemList extends BlockingResult implements EventItemContainer {

  @Override
  public void addEventItem(EventItem ev) {
    super.setResult(ev);
  }

  public EventItem getEventItem(int position) throws TimeoutException {
    try {
      return (EventItem) super.awaitWithTimeout(position);
    } catch (IndexException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Waits for position 0, and a timeout is rethrown unchecked.
   */
  public EventItem first() {
    try {
      return getEventItem(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object awaitWithTimeout(int position) throws TimeoutException {
    return getEventItem(position);
  }
}
