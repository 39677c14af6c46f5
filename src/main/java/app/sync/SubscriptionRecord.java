/*
 * Defines a single, non-batch record message with type byte 44 and kind RECORD that carries a
 * child key and start and end file markers. Its reply body is decoded as a SubscriptionMessage,
 * whose applyTo calls setSubscription on a SubscriptionTarget such as this record, which then
 * holds a fresh SubscriptionMessage. The buffer constructor and toBytes use the same field order,
 * with each field behind a presence byte.
 */
package app.sync;

import java.nio.ByteBuffer;

public class SubscriptionRecord extends MessageBase2 implements SubscriptionTarget {

  private ChildKey elementKey;

  private FileMarker startMarker;

  private FileMarker endMarker;

  private SubscriptionMessage subscriptionMessage;

  @Override
  public final MessageBody createBody(ByteBuffer buffer) {
    return new SubscriptionMessage(buffer);
  }

  /**
   * Peeks at the leading code without moving the position. 2401 gives InvalidSignatureException,
   * 1841 gives NonExistingCompanyException, and other codes go to the base.
   */
  @Override public IndexException parseItem(ByteBuffer buffer) {
    short key = buffer.getShort(buffer.position());
    if (2401 == key) {
      return new InvalidSignatureException(buffer);
    }
    if (1841 == key) {
      return new NonExistingCompanyException(buffer);
    }
    return super.parseItem(buffer);
  }

  @Override
  public byte getType() {
    return 44;
  }

  @Override
  public final boolean isBatch() {
    return false;
  }

  /**
   * Each call replaces the held message, so only the latest subscription is kept.
   */
  @Override
  public void setSubscription(Subscription subscription) {
    subscriptionMessage = new SubscriptionMessage(subscription);
  }

  /**
   * Create a new instance.
   */
  public SubscriptionRecord(
      ChildKey elementKey,
      FileMarker signatureStartMarker) {
    super();
    this.elementKey = elementKey;
    startMarker = signatureStartMarker.copy();
    // endMarker is set to the same object as startMarker, so both fields share one instance after
    // construction.
    endMarker = startMarker;
  }

  @Override
  public MessageType2 getKind() {
    return MessageType2.RECORD;
  }

  /**
   * Create instance based on the values in the buffer.
   */
  public SubscriptionRecord(ByteBuffer buffer) {
    // Field order must match toBytes: start marker, elementKey, end marker. Each sits behind a
    // presence byte, and only 0 means absent.
    super(buffer);
    assert buffer != null;
    byte flag;
    // start marker
    flag = buffer.get();
    if (flag == 0) {
      startMarker = null;
    } else {
      startMarker = FileMarker.read(buffer);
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
    // With all three fields null, toBytes adds three zero bytes after the base fields.
    if (startMarker == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      startMarker.toBytes(buffer);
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
    // One tab-indented line per field, as label, colon and value.
    String category = "aaaSignatureStartMarker";
    result = result + categoryId + category + categorySeparator + startMarker + newline;
    category = "elementkey1";
    result = result + categoryId + category + categorySeparator + elementKey + newline;
    // end marker
    category = "zzzSignatureEndMarker";
    result = result + categoryId + category + categorySeparator + endMarker + newline;
    return result;
  }
}
