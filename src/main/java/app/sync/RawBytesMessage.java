/*
 * Wraps a single byte array as a message. writeFields writes a length followed by the raw bytes
 * only when bytes is non-null. An empty array is still encoded with length 0, while null writes no
 * field tag at all.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RawBytesMessage extends Message2 {
  public byte[] bytes;
  
  @Override public short getType() {
    return 6113;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      // This id matches the one other messages here use for hash; within this class it identifies
      // bytes.
      case -735900502:
        {
          int len = IntCodec.readLength(buffer);
          // A length beyond the remaining bytes throws before allocation; for example, 64 declared
          // with 10 left.
          if (len > buffer.remaining()) throw new BufferUnderflowException();
          this.bytes = new byte[len];
          buffer.get(this.bytes);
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
    if (this.bytes != null) {
      nTags++;
      int bytesStart = beginTag(buffer, -735900502);
      byte[] tmp = this.bytes;
      IntCodec.writeLength(tmp.length, buffer);
      buffer.put(tmp);
      endTag(buffer, bytesStart);
    }
    endFields(buffer, nTags, xsizep, size);
    return size+1;
  }
}
