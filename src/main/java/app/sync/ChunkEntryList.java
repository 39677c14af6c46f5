/*
 * Holds a page of ChunkEntry messages plus an int total. Each entry is written whole by its own
 * toBytes inside the entries tag and read back through Message2.readMessage with a cast, so nested
 * entries carry their own field lists. total is always written first; entries are written only
 * when the list is non-null.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ChunkEntryList extends Message2 {
  public List<ChunkEntry> entries;
  public int total;
  
  @Override public short getType() {
    return 6119;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      case -517446881:
        {
          int len = IntCodec.readLength(buffer);
          // Capping capacity by the remaining bytes keeps a corrupt length from reserving a huge
          // list up front; len elements are still read.
          this.entries = new ArrayList<>(Math.min(len, buffer.remaining()));
          for (int i = 0; i < len; i++) {
            // A nested message of any other type fails here with ClassCastException.
            ChunkEntry ele = (ChunkEntry) Message2.readMessage(buffer);
            this.entries.add(ele);
          }
        }
        break;
      case 379103034:
        this.total = IntCodec.readInt(buffer);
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
    // total is primitive and therefore counted unconditionally, so nTags is 1 when entries is null
    // and 2 otherwise.
    nTags++;
    int totalStart = beginTag(buffer, 379103034);
    IntCodec.writeInt(this.total, buffer);
    endTag(buffer, totalStart);
    if (this.entries != null) {
      nTags++;
      int entriesStart = beginTag(buffer, -517446881);
      int remaining = this.entries.size();
      IntCodec.writeLength(remaining, buffer);
      for (ChunkEntry ele : this.entries) {
        ele.toBytes(buffer);
        remaining--;
      }
      assert remaining == 0;
      endTag(buffer, entriesStart);
    }
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
