/*
 * Defines a batch record message with type byte 14 and kind RECORD that carries a business code, a
 * child key and start and end file markers. It is built from values and written with toBytes, or
 * rebuilt by the buffer constructor, which has to read fields in the order toBytes writes them.
 * createBody and parseItem tell the MessageBase2 base how to decode a reply body and which error
 * class to build from a leading code. initList resets the held body.
 */
package app.sync;

import java.nio.ByteBuffer;

public class BusinessRecord extends MessageBase2 implements BusinessTarget {

  private ChildKey elementKey;

  private BusinessCode businessCode;

  private FileMarker startMarker;

  private FileMarker endMarker;

  /**
   * Reply body; initList replaces it with an empty BusinessBody.
   */
  private BusinessBody listMessage;

  @Override
  public final MessageBody createBody(ByteBuffer buffer) {
    return new BusinessBody(buffer);
  }

  /**
   * Reads the code with an absolute getShort, so the position does not move and the chosen
   * exception gets the buffer still positioned at the code. For example, a leading 1834 yields
   * ElementMissingException, and codes not listed here go to the base.
   */
  @Override public IndexException parseItem(ByteBuffer buffer) {
    short key = buffer.getShort(buffer.position());
    if (2401 == key) {
      return new InvalidSignatureException(buffer);
    }
    if (1834 == key) {
      return new ElementMissingException(buffer);
    }
    if (1833 == key) {
      return new ElementInvalidException(buffer);
    }
    if (1845 == key) {
      return new ElementSkippedException(buffer);
    }
    if (1835 == key) {
      return new ElementOrderException(buffer);
    }
    if (1841 == key) {
      return new NonExistingCompanyException(buffer);
    }
    if (1832 == key) {
      return new BooleanTimeout(buffer);
    }
    if (1843 == key) {
      return new ElementUnknownException(buffer);
    }
    return super.parseItem(buffer);
  }

  @Override
  public byte getType() {
    return 14;
  }

  @Override
  public final boolean isBatch() {
    return true;
  }

  @Override
  public void initList() {
    listMessage = new BusinessBody();
  }

  /**
   * Create a new instance.
   */
  public BusinessRecord(
      ChildKey elementKey,
      BusinessCode businessCode,
      FileMarker signatureStartMarker) {
    super();
    this.elementKey = elementKey;
    this.businessCode = businessCode;
    startMarker = signatureStartMarker.copy();
    // endMarker is set to the very object startMarker holds, so both fields share one instance
    // until the buffer constructor replaces them.
    endMarker = startMarker;
  }

  @Override
  public MessageType2 getKind() {
    return MessageType2.RECORD;
  }

  /**
   * Create instance based on the values in the buffer.
   */
  public BusinessRecord(ByteBuffer buffer) {
    // Must read in toBytes order: start marker, businessCode, elementKey, end marker. A zero
    // flag means absent; any other byte means present.
    super(buffer);
    assert buffer != null;
    byte flag;
    // start marker
    flag = buffer.get();
    // A zero flag leaves the field null, and no marker bytes follow it in the buffer.
    if (flag == 0) {
      startMarker = null;
    } else {
      startMarker = FileMarker.read(buffer);
    }
    // business code
    flag = buffer.get();
    if (flag == 0) {
      businessCode = null;
    } else {
      businessCode = BusinessCode.read(buffer);
    }
    // element key
    flag = buffer.get();
    if (flag == 0) {
      elementKey = null;
    } else {
      elementKey = ChildKey.read(buffer);
    }
    // end marker

    flag = buffer.get();
    if (flag == 0) {
      endMarker = null;
    } else {
      endMarker = FileMarker.read(buffer);
    }
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert buffer != null;
    // Writes a presence byte, 0 for null and 1 otherwise, ahead of each field, so an all-null
    // record adds just four bytes after the base fields.
    if (startMarker == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      startMarker.toBytes(buffer);
    }
    if (businessCode == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      businessCode.toBytes(buffer);
    }
    if (elementKey == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      elementKey.toBytes(buffer);
    }
    // end marker
    if (endMarker == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      endMarker.toBytes(buffer);
    }
  }

  @Override
  public String toString() {
    String newline = "\n";
    String result = super.toString();
    String categoryId = "\t\t";
    // start marker

    String categorySeparator = ": ";
    // Each field goes on its own tab-indented line as label, colon and value, and null fields
    // print as null.
    String category = "aaaSignatureStartMarker";
    result = result + categoryId + category + categorySeparator + startMarker + newline;
    category = "businesscode2";
    result = result + categoryId + category + categorySeparator + businessCode + newline;
    category = "elementkey1";
    result = result + categoryId + category + categorySeparator + elementKey + newline;
    // end marker
    category = "zzzSignatureEndMarker";
    result = result + categoryId + category + categorySeparator + endMarker + newline;
    return result;
  }
}
