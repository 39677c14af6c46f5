/*
 * Defines a single, non-batch record message with type byte 16 and kind RECORD that carries two
 * child keys, three strings, a user name, a company name and start and end file markers. Values
 * come in through the constructor and go out through toBytes. The buffer constructor rebuilds them
 * in that same field order, which differs from the constructor's parameter order. As a Pendable,
 * initPending gives the record an empty RecordBody, and createBody decodes a reply body as
 * RecordBody.
 */
package app.sync;

import java.nio.ByteBuffer;

public class RecordEnvelope extends MessageBase2 implements Pendable {

  private ChildKey elementKey;

  private String label;

  private ChildKey childElementKey;

  private UserName userName;

  private String stringFive;

  private String stringSix;

  private CompanyName companyName;

  private FileMarker startMarker;

  private FileMarker endMarker;

  /**
   * Reply body; initPending replaces it with a fresh empty RecordBody.
   */
  private RecordBody pendingPart;

  @Override
  public final MessageBody createBody(ByteBuffer buffer) {
    return new RecordBody(buffer);
  }

  @Override public IndexException parseItem(ByteBuffer buffer) {
    // Peeks at the leading code without moving the position. Only 2401 maps to
    // InvalidSignatureException here, and every other code is left to the base.
    if (2401 == buffer.getShort(buffer.position())) {
      return new InvalidSignatureException(buffer);
    }
    return super.parseItem(buffer);
  }

  @Override
  public byte getType() {
    return 16;
  }

  @Override
  public final boolean isBatch() {
    return false;
  }

  @Override public void initPending() {
    pendingPart = new RecordBody();
  }

  /**
   * Create a new instance.
   */
  public RecordEnvelope(
      ChildKey elementKey,
      String label,
      ChildKey childElementKey,
      UserName userName,
      String stringFive,
      String stringSix,
      CompanyName companyName,
      FileMarker signatureStartMarker) {
    super();
    this.elementKey = elementKey;
    this.label = label;
    this.childElementKey = childElementKey;
    this.userName = userName;
    this.stringFive = stringFive;
    this.stringSix = stringSix;
    this.companyName = companyName;
    startMarker = signatureStartMarker.copy();
    // endMarker is set to the same object as startMarker, so both fields share one instance after
    // construction.
    endMarker = startMarker;
  }

  @Override public MessageType2 getKind() {
    return MessageType2.RECORD;
  }

  /**
   * Create instance based on the values in the buffer.
   */
  public RecordEnvelope(ByteBuffer buffer) {
    // Reads must match toBytes field for field: start marker, company name, elementKey,
    // childElementKey, label, stringFive, stringSix, userName, end marker. Change both sides
    // together.
    super(buffer);
    assert buffer != null;
    byte flag;
    // start marker
    flag = buffer.get();
    // A zero flag means absent: the field becomes null and no bytes for it are read.
    if (flag == 0) {
      startMarker = null;
    } else {
      startMarker = FileMarker.read(buffer);
    }
    // company name
    flag = buffer.get();
    if (flag == 0) {
      companyName = null;
    } else {
      companyName = CompanyName.read(buffer);
    }
    // element key
    flag = buffer.get();
    if (flag == 0) {
      elementKey = null;
    } else {
      elementKey = ChildKey.read(buffer);
    }
    // child element key
    flag = buffer.get();
    if (flag == 0) {
      childElementKey = null;
    } else {
      childElementKey = ChildKey.read(buffer);
    }

    // The three strings are read with IntCodec.readString, matching the IntCodec.writeString calls
    // in toBytes, and each is read only when its flag is nonzero.
    flag = buffer.get();
    if (flag == 0) {
      label = null;
    } else {
      label = IntCodec.readString(buffer);
    }

    flag = buffer.get();
    if (flag == 0) {
      stringFive = null;
    } else {
      stringFive = IntCodec.readString(buffer);
    }
    // string six
    flag = buffer.get();
    if (flag == 0) {
      stringSix = null;
    } else {
      stringSix = IntCodec.readString(buffer);
    }

    // user name
    flag = buffer.get();
    if (flag == 0) {
      userName = null;
    } else {
      userName = UserName.read(buffer);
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
    // Each field gets a presence byte, 0 for null and 1 otherwise, before its own bytes, so with
    // every field null the record adds nine bytes after the base fields.
    if (startMarker == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      startMarker.toBytes(buffer);
    }
    if (companyName == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      companyName.toBytes(buffer);
    }
    if (elementKey == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      elementKey.toBytes(buffer);
    }
    if (childElementKey == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      childElementKey.toBytes(buffer);
    }
    // Strings go through IntCodec.writeString, so their layout is set by IntCodec and must match
    // IntCodec.readString in the buffer constructor.
    if (label == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      IntCodec.writeString(label, buffer);
    }
    if (stringFive == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      IntCodec.writeString(stringFive, buffer);
    }
    if (stringSix == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      IntCodec.writeString(stringSix, buffer);
    }
    // userName is written last among the data fields, after the strings, though it is the fourth
    // constructor parameter.
    if (userName == null) {
      buffer.put((byte) 0x00);
    } else {
      buffer.put((byte) 0x01);
      userName.toBytes(buffer);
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
    // Prints one tab-indented line per field in the same order toBytes writes them, each as label,
    // colon and value, with null fields shown as null.
    String category = "aaaSignatureStartMarker";
    result = result + categoryId + category + categorySeparator + startMarker + newline;
    category = "companyname7";
    result = result + categoryId + category + categorySeparator + companyName + newline;
    category = "elementkey1";
    result = result + categoryId + category + categorySeparator + elementKey + newline;
    category = "elementkey3";
    result = result + categoryId + category + categorySeparator + childElementKey + newline;
    category = "string2";
    result = result + categoryId + category + categorySeparator + label + newline;
    category = "string5";
    result = result + categoryId + category + categorySeparator + stringFive + newline;
    category = "string6";
    result = result + categoryId + category + categorySeparator + stringSix + newline;
    category = "username4";
    result = result + categoryId + category + categorySeparator + userName + newline;
    // end marker
    category = "zzzSignatureEndMarker";
    result = result + categoryId + category + categorySeparator + endMarker + newline;
    return result;
  }
}
