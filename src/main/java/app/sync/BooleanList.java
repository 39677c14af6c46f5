/*
 * Stores boolean results in the BlockingResult base and returns them by position after a timed
 * wait. IndexException failures are turned into unchecked exceptions.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class BooleanList extends BlockingResult implements BooleanContainer {

  @Override
  public void addBoolean(boolean match) {
    super.setResult(match);
  }

  public Boolean getBoolean(int position) throws TimeoutException {
    try {
      return (Boolean) super.awaitWithTimeout(position);
    } catch (IndexException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Waits for position 0, and a timeout is also rethrown as an unchecked exception.
   */
  public boolean first() {
    try {
      return getBoolean(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object awaitWithTimeout(int position) throws TimeoutException {
    return getBoolean(position);
  }
}
