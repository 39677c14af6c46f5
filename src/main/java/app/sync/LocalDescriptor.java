package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * A descriptor for a local peer.
 *
 */
public class LocalDescriptor extends PeerDescriptor {

  /**
   * See superclass constructor.
   */
  public LocalDescriptor(ByteBuffer buffer, byte modifier) {
    super(buffer, modifier);
  }

  /**
   * See superclass constructor.
   */
  public LocalDescriptor(InetSocketAddress source, byte modifier) {
    super(source, modifier);
  }


  @Override
  public String toString() {
    // Suffix marks local peers in logs.
    return getPeerAddress().toString() + " (local)";
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
	// Local descriptors cannot be serialized; this always throws.
	throw new ReadOnlyException();
  }
}
