/*
 * Stores ResultItem results in the BlockingResult base and returns them by position after a timed
 * wait, rethrowing IndexException failures as unchecked exceptions.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class ResultItemList extends BlockingResult implements ResultItemContainer {

  @Override
  public void addResultItem(ResultItem item) {
    super.setResult(item);
  }

  public ResultItem getResultItem(int position) throws TimeoutException {
    try {
      return (ResultItem) super.awaitWithTimeout(position);
    } catch (IndexException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Waits for position 0 and rethrows a timeout unchecked, so callers need no throws clause.
   */
  public ResultItem first() {
    try {
      return getResultItem(0);
    } catch (TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object awaitWithTimeout(int position) throws TimeoutException {
    return getResultItem(position);
  }
}
