/*
 * Signals readiness without a value: getVoid waits with a timeout for the null result, rethrowing
 * InvalidSignatureException and wrapping other IndexException failures unchecked.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class VoidReadyList extends BlockingResult implements Pendable {

  /**
   * As the Pendable hook, this supplies the null result that getVoid waits for.
   */
  @Override
  public void initPending() {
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
