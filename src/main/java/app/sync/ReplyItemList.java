/*
 * Stores ReplyItem results in the BlockingResult base and returns them by position after a timed
 * wait. InvalidSignatureException and ReplyException reach the caller unchanged, and any other
 * IndexException is wrapped unchecked.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class ReplyItemList extends BlockingResult implements ReplyItemContainer {

  @Override
  public void addReplyItem(ReplyItem item) {
    super.setResult(item);
  }

  public ReplyItem getReplyItem(int position)
      throws InvalidSignatureException, ReplyException, TimeoutException {
    try {
      return (ReplyItem) super.awaitWithTimeout(position);
    } catch (InvalidSignatureException e) {
      throw e;
    } catch (ReplyException e) {
      throw e;
    } catch (IndexException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Routes the base wait through getReplyItem, so callers get the cast value.
   */
  @Override
  public Object awaitWithTimeout(int position)
      throws InvalidSignatureException, ReplyException, TimeoutException {
    return getReplyItem(position);
  }
}
