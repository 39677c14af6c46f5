/*
 * Signals completion without a value: clear fills the BlockingResult base with null, and getVoid
 * waits for it with a timeout.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class VoidFutureList extends BlockingResult implements VoidFutureContainer {

  @Override
  public void clear() {
    super.completeWithNull();
  }
  
  public Void getVoid (int position)
      throws NonExistingCompanyException, BooleanCancel, CompanyRenameException, TimeoutException {
    try {
      return (Void) super.awaitWithTimeout(position);
    } catch (NonExistingCompanyException e) {
      throw e;
    } catch (BooleanCancel e) {
      throw e;
    } catch (CompanyRenameException e) {
      throw e;
    } catch (IndexException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object awaitWithTimeout(int position)
      throws NonExistingCompanyException, BooleanCancel, CompanyRenameException, TimeoutException {
    return getVoid(position);
  }
}
