package app.sync;

import java.nio.ByteBuffer;

/**
 * Batch list message of type 64. Its list type byte comes from ListMessageBase.
 */
public class KeyedRecord extends ListMessageBase implements KeyedTarget {

  private FileHash hashKey;

  private ElementKey elementKey;

  private FileMarker startMarker;

  private FileMarker endMarker;

  private KeyedBody keyedMessage;

  @Override
  public final MessageBody createBody(ByteBuffer buffer) {
    return new KeyedBody(buffer);
  }

  /**
   * Adds no codes of its own; all error decoding is left to the parent.
   */
  @Override public IndexException parseItem(ByteBuffer buffer) {
    return super.parseItem(buffer);
  }

  @Override
  public byte getType() {
    return 64;
  }

  @Override
  public final boolean isBatch() {
    return true;
  }

  @Override
  public void initKeyed() {
    keyedMessage = new KeyedBody();
  }

  /**
   * Create a new instance.
   */
  public KeyedRecord(
      FileHash hashKey,
      ElementKey elementKey,
      FileMarker signatureStartMarker) {
    super();
    this.hashKey = hashKey;
    this.elementKey = elementKey;
    // Stores copy() of the start marker and shares it as the end marker. A null marker throws
    // NullPointerException.
    startMarker = signatureStartMarker.copy();
    endMarker = startMarker;
  }

  @Override
  public MessageType2 getKind() {
    // Builds a new MessageType2 from hashKey on every call, instead of returning a shared
    // constant like the other records.
    return new MessageType2(hashKey);
  }

  /**
   * Create instance based on the values in the buffer.
   */
  public KeyedRecord(ByteBuffer buffer) {
    // Reads in toBytes order: start marker, hashKey, elementKey, end marker. Each sits behind a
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
    // hash key
    flag = buffer.get();
    if (flag == 0) {
      hashKey = null;
    } else {
      hashKey = FileHash.read(buffer);
    }
    // element key
    flag = buffer.get();
    if (flag == 0) {
      elementKey = null;
    } else {
      elementKey = ElementKey.read(buffer);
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
    if (startMarker == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      startMarker.toBytes(buffer);
    }
    if (hashKey == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      hashKey.toBytes(buffer);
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
    String category = "aaaSignatureStartMarker";
    result = result + categoryId + category + categorySeparator + startMarker + newline;
    category = "hashkey1";
    result = result + categoryId + category + categorySeparator + hashKey + newline;
    category = "keykey2";
    result = result + categoryId + category + categorySeparator + elementKey + newline;
    // end marker
    category = "zzzSignatureEndMarker";
    result = result + categoryId + category + categorySeparator + endMarker + newline;
    return result;
  }
}
