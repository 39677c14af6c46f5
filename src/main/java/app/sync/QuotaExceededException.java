/*
 * Index error for full storage, with type code 5806; the localized message comes from a resource
 * key instead of the English text given to the superclass.
 */
package app.sync;

import java.nio.ByteBuffer;

public class QuotaExceededException extends IndexException {

  public QuotaExceededException() {
    super("There is no more storage space available.");
  }

  public QuotaExceededException(ByteBuffer b) {
    super(b);
  }

  @Override
  public short getType() {
    return 5806;
  }
  
  @Override
  public String getLocalizedMessage() {
    return Messages3.getString("Error.QuotaExceededException.Title");
  }

}
