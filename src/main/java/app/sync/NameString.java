/*
 * Wraps a name that is checked when constructed from a string: it must be non-null, 1 to 1024
 * characters long, and free of newline, carriage return and tab. It is serialized as version byte
 * 1 followed by the string through IntCodec. The buffer constructor reads the stored string
 * without calling isValidName.
 */
package app.sync;

import java.nio.ByteBuffer;

public class NameString implements BinarySerializable {

  public static final char[] FORBIDDEN_CHARS = { '\n', '\r', '\t' };

  private final String nameString;

  public NameString(String nameString) throws CopyException {
    if (isValidName(nameString))
      this.nameString = nameString;
    else
      throw new CopyException(nameString);
  }

  public String getString() {
    return nameString;
  }

  protected NameString(ByteBuffer b) {
    byte version = b.get();
    assert version == 1;
    nameString = IntCodec.readString(b);
  }

  public static boolean isValidName(String name) {
    if (name == null)
      return false;
    if (name.length() == 0)
      return false;
    // Length is counted in UTF-16 chars, not bytes or code points.
    if (name.length() > 1024)
      return false;
    for (char c : FORBIDDEN_CHARS) {
      if (name.indexOf(c) != -1)
        return false;
    }
    return true;
  }

  public void toBytes(ByteBuffer b) {
    b.put((byte) 1);
    IntCodec.writeString(nameString, b);
  }

  @SuppressWarnings("unused")
  public static NameString read(ByteBuffer b) {
    return new NameString(b);
  }

}
