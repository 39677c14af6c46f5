/*
 * A copy error that carries a maximum name length and has type code 2412. Its data is a version
 * byte followed by an int. readData handles version 1 itself and passes other versions to the
 * superclass with the limit reduced by the one byte already read. Both messages insert maxLength
 * into a resource text, and maxLength stays 0 when the no-argument constructor is used.
 */
package app.sync;

import java.nio.ByteBuffer;

public class NameTooBigException extends CopyException {

  private int maxLength;

  public NameTooBigException(ByteBuffer buffer) {
    super(buffer);
  }

  public NameTooBigException() {
    super();
  }

  @Override
  public short getType() {
    return 2412;
  }


  @Override
  protected void readData(ByteBuffer b, int limit) {
    int version = b.get();
    if (version == 1) {
      maxLength = b.getInt();
    }
    else {
      super.readData(b, limit - 1);
    }
  }

  @Override
  protected void writeData(ByteBuffer b) {
    b.put((byte) 1);
    b.putInt(maxLength);
  }

  public String getMessage() {
    return Messages3.translateWithParams("NameTooBigException.Message",
        Language.DEFAULT, new Object[] { maxLength });
  }

  public String getLocalizedMessage() {
    return Messages3.getString("NameTooBigException.Message",
        maxLength);
  }

}
