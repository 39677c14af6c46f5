/*
 * Carries a list of ChunkRecord messages with an int total. total is written every time, and
 * records whenever the list is non-null. Each record encodes itself with toBytes and is decoded
 * back through Message2.readMessage and a cast. Tags may arrive in either order when read.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ChunkRecordList extends Message2 {
  /**
   * records starts as an empty list and total as -1, so a message decoded without those tags keeps
   * these values rather than null or 0; an empty list is still written with a length of zero.
   */
  public List<ChunkRecord> records = new ArrayList<>();
  public int total = -1;
  
  @Override public short getType() {
    return 6116;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      case 379103034:
        this.total = IntCodec.readInt(buffer);
        break;
      case 1103187521:
        {
          int len = IntCodec.readLength(buffer);
          // The decoded list replaces the initial one; its capacity is capped by the remaining
          // bytes so a bogus length cannot reserve a huge array.
          this.records = new ArrayList<>(Math.min(len, buffer.remaining()));
          for (int i = 0; i < len; i++) {
            ChunkRecord ele = (ChunkRecord) Message2.readMessage(buffer);
            this.records.add(ele);
          }
        }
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
    int totalStart = beginTag(buffer, 379103034);
    IntCodec.writeInt(this.total, buffer);
    endTag(buffer, totalStart);
    if (this.records != null) {
      nTags++;
      int recordsStart = beginTag(buffer, 1103187521);
      int remaining = this.records.size();
      IntCodec.writeLength(remaining, buffer);
      for (ChunkRecord ele : this.records) {
        ele.toBytes(buffer);
        remaining--;
      }
      assert remaining == 0;
      endTag(buffer, recordsStart);
    }
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
