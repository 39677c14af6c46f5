/*
 * Signals completion without a value: acknowledge fills the BlockingResult base with null, and
 * getVoid waits for it with a timeout.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class VoidAckList extends BlockingResult implements VoidAckContainer {

  @Override
  public void acknowledge() {
    super.completeWithNull();
  }
  
  public Void getVoid (int position) throws InvalidSignatureException, TimeoutException {
    try {
      return (Void) super.awaitWithTimeout(position);
    } catch (InvalidSignatureException e) {
      throw e;
    } catch (IndexException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object awaitWithTimeout(int position) throws InvalidSignatureException, TimeoutException {
    return getVoid(position);
  }
}
