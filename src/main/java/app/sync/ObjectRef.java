/*
 * References an object by a ChildKey payload, a Sha1Hash hash and an ElementKey meta, all optional
 * on the wire. writeFields emits payload, hash, then meta, skipping nulls and counting only the
 * written ones in nTags. readFields accepts any order, dispatching on tag id, and passes ids it
 * doesn't know to readUnknownField.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ObjectRef extends Message2 {
  public ChildKey payload;
  public Sha1Hash hash;
  public ElementKey meta;
  
  @Override public short getType() {
    return 6110;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      // payload and meta are decoded by their own fromBytes methods, whereas hash is read as a
      // generic message and cast to Sha1Hash.
      case -855019709:
        this.meta = ElementKey.fromBytes(buffer);
        break;
      case -735900502:
        this.hash = (Sha1Hash) Message2.readMessage(buffer);
        break;
      case 1550463015:
        this.payload = ChildKey.fromBytes(buffer);
        break;
      
      default:
        readUnknownField(buffer, tagLen, tagId, size);
      }
      finishField(buffer, valueStart, tagLen, tagId);
    }
    return size+1;
  }
  
  @Override public int writeFields(ByteBuffer buffer) {
    int size = super.writeFields(buffer);
    byte nTags = 0;
    int xsizep = beginFields(buffer);
    if (this.payload != null) {
      nTags++;
      int payloadStart = beginTag(buffer, 1550463015);
      this.payload.toBytes(buffer);
      endTag(buffer, payloadStart);
    }
    if (this.hash != null) {
      nTags++;
      int hashStart = beginTag(buffer, -735900502);
      this.hash.toBytes(buffer);
      endTag(buffer, hashStart);
    }
    if (this.meta != null) {
      nTags++;
      int metaStart = beginTag(buffer, -855019709);
      this.meta.toBytes(buffer);
      endTag(buffer, metaStart);
    }
    // nTags must match the number of beginTag calls above; for example, it is 2 when only hash and
    // meta are set.
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
