/*
 * Describes one chunk by a hash, a list of ElementKey metas and a long size. readFields reads the
 * tag count from the first byte and decodes each recognised tag into its field; the hash arrives
 * as a generic message and is cast. writeFields always emits size but emits hash and metas only
 * when they are non-null. A decoded entry therefore keeps null for whichever of these was absent.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ChunkEntry extends Message2 {
  public Sha1Hash hash;
  public List<ElementKey> metas;
  public long size;
  
  @Override public short getType() {
    return 6102;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      case -735900502:
        this.hash = (Sha1Hash) Message2.readMessage(buffer);
        break;
      case -735807088:
        {
          int len = IntCodec.readLength(buffer);
          // Initial capacity is capped by the remaining bytes so an inflated count does not
          // preallocate a huge list; the loop still attempts len elements.
          this.metas = new ArrayList<>(Math.min(len, buffer.remaining()));
          for (int i = 0; i < len; i++) {
            ElementKey ele = ElementKey.fromBytes(buffer);
            this.metas.add(ele);
          }
        }
        break;
      case 3530753:
        this.size = IntCodec.readLong(buffer);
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
    if (this.metas != null) {
      nTags++;
      int metasStart = beginTag(buffer, -735807088);
      int remaining = this.metas.size();
      IntCodec.writeLength(remaining, buffer);
      for (ElementKey ele : this.metas) {
        ele.toBytes(buffer);
        remaining--;
      }
      // Confirms the iteration wrote exactly as many elements as the length written just before
      // it.
      assert remaining == 0;
      endTag(buffer, metasStart);
    }
    // size is a primitive, so it is counted and written every time; a reader that sees no size tag
    // leaves it at 0.
    nTags++;
    int sizeStart = beginTag(buffer, 3530753);
    IntCodec.writeLong(this.size, buffer);
    endTag(buffer, sizeStart);
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
