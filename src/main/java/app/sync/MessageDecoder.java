package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class MessageDecoder {

  /**
   * Tries to decode a descriptor.
   * @param header the first byte of this TLE
   * @param source the source address of the packet
   * @param buffer the buffer to read the next TLE from
   * @return a descriptor object
   */
  public Descriptor2 decode(byte header, InetSocketAddress source, ByteBuffer buffer) {
	// High bit clear: the descriptor comes from the source address alone and nothing is read from
	// the buffer.
	if ((header & 0x80) == 0) {
	  return new AddressDescriptor(source);
	}
	
    // The low four bits select the form. Values below 8 use the source address; 8 and up read from
    // the buffer.
    byte dst = (byte) (header & 0xf);
    
    switch (dst) {
    case 0: // 0000
      return new RouteDescriptor(source);
    case 1: // 0001
    case 2: // 0010
    case 3: // 0011
    case 5: // 0101
      // dst & 7 leaves 1, 2, 3 and 5 unchanged, so the modifier equals dst.
      return new LocalDescriptor(source, (byte) (dst & 7));
    case 4: // 0100
      return new LocalDescriptor(source, (byte) 4);

    case 6: //0110
      throw new ProtocolException3(dst + " not valid");
        
    case 8: // 1000
      return new RouteDescriptor(buffer, (byte) 0);
    case 9: // 1001
      return new RouteDescriptor(buffer, (byte) 1);
    case 10: // 1010
      return new LocalDescriptor(buffer, (byte) 2);
    case 11: // 1011
      return new ExtendedDescriptor(buffer, (byte) 3);

    case 13: // 1101
      return new LocalDescriptor(buffer, (byte) 5);

    case 14: // 1110
      return new ExtendedDescriptor(buffer, (byte) 5);

    // Remaining values 7, 12 and 15 are rejected.
    default:
      throw new ProtocolException3(Byte.toString(dst));
    }
  }
}
