/*
 * Stores boolean flags in the BlockingResult base and returns them by position after a timed wait,
 * rethrowing IndexException failures as unchecked exceptions.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class FlagList extends BlockingResult implements FlagContainer {

  @Override
  public void addFlag(boolean match) {
    super.setResult(match);
  }

  public Boolean getFlag(int position) throws TimeoutException {
    try {
      return (Boolean) super.awaitWithTimeout(position);
    } catch (IndexException e) {
      throw new RuntimeException(e);
    }
  }
  
  public boolean first() {
    try {
      return getFlag(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Overrides the base wait so any caller gets the value through the cast and wrapping in getFlag.
   */
  @Override
  public Object awaitWithTimeout(int position) throws TimeoutException {
    return getFlag(position);
  }
}
