/*
 * Stores QuotaInfo results in the BlockingResult base and returns them by position after a timed
 * wait.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class QuotaInfoList extends BlockingResult implements QuotaInfoContainer {

  @Override
  public void addQuotaInfo(QuotaInfo aw) {
    super.setResult(aw);
  }

  public QuotaInfo getQuotaInfo(int position) throws InvalidSignatureException, TimeoutException {
    try {
      return (QuotaInfo) super.awaitWithTimeout(position);
    } catch (InvalidSignatureException e) {
      throw e;
    } catch (IndexException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object awaitWithTimeout(int position) throws InvalidSignatureException, TimeoutException {
    return getQuotaInfo(position);
  }
}
