/*
 * A message of type 7704 carrying an optional device id. A zero-length payload reads as null, and
 * a null id writes no bytes, so the absence of an id survives a write and read.
 */
package app.sync;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceIdMessage extends IndexException {

  private DeviceId deviceId;
  
  
  
  public DeviceIdMessage() {
  }

  
  public DeviceIdMessage(final ByteBuffer source) {
    super(source);
  }

  
  @Override
  protected void readPayload(final ByteBuffer source, final int len) {
    if (len == 0) {
      deviceId = null;
    } else {
      deviceId = DeviceId.readFromBuffer(source);
    }
  }

  
  @Override
  protected void writePayload(final ByteBuffer target) {
    if (deviceId != null) {
      deviceId.toBytes(target);
    }
  }

  
  @Override public short getType() {
    return 7704;
  }
}
