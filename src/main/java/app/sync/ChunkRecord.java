/*
 * Encodes one chunk record: hash, ElementKey meta, byte flags, long size and byte mode.
 * writeFields emits hash and meta only when they are set, but always emits flags, size and mode,
 * in that order, counting each emitted tag into nTags for endFields. readFields matches tags by id
 * in whatever order they arrive. Absent primitives stay 0 and absent references stay null.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ChunkRecord extends Message2 {
  public Sha1Hash hash;
  public ElementKey meta;
  public byte flags;
  public long size;
  public byte mode;
  
  @Override public short getType() {
    return 6103;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      // The cases are sorted by tag id rather than by write order; order has no effect because
      // each tag is dispatched on its own.
      case -1688566445:
        this.mode = IntCodec.readByte(buffer);
        break;
      case -855019709:
        // Unlike hash, meta is decoded by ElementKey.fromBytes rather than as a registered message
        // and cast.
        this.meta = ElementKey.fromBytes(buffer);
        break;
      case -735900502:
        this.hash = (Sha1Hash) Message2.readMessage(buffer);
        break;
      case 3530753:
        this.size = IntCodec.readLong(buffer);
        break;
      case 97513095:
        this.flags = IntCodec.readByte(buffer);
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
    // nTags ends at 3 when hash and meta are both null and at 5 when both are set, since these
    // three primitives are always counted.
    nTags++;
    int flagsStart = beginTag(buffer, 97513095);
    IntCodec.writeByte(this.flags, buffer);
    endTag(buffer, flagsStart);
    nTags++;
    int sizeStart = beginTag(buffer, 3530753);
    IntCodec.writeLong(this.size, buffer);
    endTag(buffer, sizeStart);
    nTags++;
    int modeStart = beginTag(buffer, -1688566445);
    IntCodec.writeByte(this.mode, buffer);
    endTag(buffer, modeStart);
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
