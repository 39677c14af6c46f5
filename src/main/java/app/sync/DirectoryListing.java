/*
 * Decodes and encodes a named listing of DeviceListMessage entries under type 8001, the code
 * MessageFactory3 maps to this class. Both fields are optional on the wire: each is written only
 * when non-null, and when read, an absent tag leaves the field null. Entries are nested messages
 * read through Message2.readMessage and cast, so each carries its own type and fields.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DirectoryListing extends Message2 {
  
  /**
   * name has no accessor here; it is set only by readFields and written back by writeFields.
   */
  private String name;
  private List<DeviceListMessage> entries;
  /**
   * Returns the list itself, not a copy, so a caller's changes alter what writeFields encodes; it
   * is null when no entries tag was read.
   */
  public List<DeviceListMessage> getEntries() { return this.entries; }
  
  @Override public short getType() {
    return 8001;
  }
  
  @Override public int readFields(ByteBuffer buffer) {
    int size = super.readFields(buffer);
    int nTags = buffer.get();
    for (int tagi = 0; tagi < nTags; tagi++) {
      int tagLen = IntCodec.readTagLength(buffer);
      int tagId = buffer.getInt();
      int valueStart = buffer.position();
      switch(tagId) {
      case -1940815399:
        this.name = IntCodec.readString(buffer);
        break;
      case 1379209310:
        {
          int len = IntCodec.readLength(buffer);
          // Capacity is capped by the remaining bytes so an oversized declared length does not
          // preallocate a huge list.
          this.entries = new ArrayList<>(Math.min(len, buffer.remaining()));
          for (int i = 0; i < len; i++) {
            DeviceListMessage ele = ((DeviceListMessage) Message2.readMessage(buffer));
            this.entries.add(ele);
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
    if (this.name != null) {
      nTags++;
      int nameStart = beginTag(buffer, -1940815399);
      IntCodec.writeString(this.name, buffer);
      endTag(buffer, nameStart);
    }
    if (this.entries != null) {
      nTags++;
      int entriesStart = beginTag(buffer, 1379209310);
      int remaining = this.entries.size();
      IntCodec.writeLength(remaining, buffer);
      for (DeviceListMessage ele : this.entries) {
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
