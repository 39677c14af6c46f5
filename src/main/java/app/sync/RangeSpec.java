/*
 * Specifies a range by start, count, a long limit and an optional ChildKey info. writeFields emits
 * count, limit, info and start in that order and skips info when it is null, so a full message has
 * 4 tags and one without info has 3. readFields dispatches each tag by id, so field order on the
 * wire does not matter.
 */
package app.sync;

import java.nio.ByteBuffer;

public class RangeSpec extends Message2 {
  public long limit;
  public ChildKey info;
  public int start;
  public int count;
  
  @Override public short getType() {
    return 6118;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      // valueStart marks where this field's value begins, and is passed with tagLen to finishField once
      // the value is read.
      int valueStart = buffer.position();
      switch(tagId) {
      case 94851343:
        this.count = IntCodec.readInt(buffer);
        break;
      case 102976443:
        this.limit = IntCodec.readLong(buffer);
        break;
      case 106443605:
        // info is the only optional field; without its tag it stays null, while the three numbers
        // default to 0.
        this.info = ChildKey.fromBytes(buffer);
        break;
      case 109757538:
        this.start = IntCodec.readInt(buffer);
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
    nTags++;
    int countStart = beginTag(buffer, 94851343);
    IntCodec.writeInt(this.count, buffer);
    endTag(buffer, countStart);
    nTags++;
    int limitStart = beginTag(buffer, 102976443);
    IntCodec.writeLong(this.limit, buffer);
    endTag(buffer, limitStart);
    if (this.info != null) {
      nTags++;
      int infoStart = beginTag(buffer, 106443605);
      this.info.toBytes(buffer);
      endTag(buffer, infoStart);
    }
    nTags++;
    int startFieldStart = beginTag(buffer, 109757538);
    IntCodec.writeInt(this.start, buffer);
    endTag(buffer, startFieldStart);
    // endFields receives the count of tags actually written, together with xsizep, the position
    // beginFields returned.
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
