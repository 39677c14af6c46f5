package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * A descriptor for a peer given only by its socket address.
 */
public class AddressDescriptor extends PeerDescriptor {
    
    /**
     * Specifies a connection peer by IP and port.
     */
    public AddressDescriptor(InetSocketAddress sourceAddress) {
        // Modifier is fixed at 4 for every address descriptor.
        super(new PeerAddress(sourceAddress), (byte) 4);
    }

	@Override
	public void toBytes(ByteBuffer buffer) {
		// Writes nothing; fails only when assertions are enabled.
		assert false;
	}

	@Override
	public int hashCode() {
		// Identity hash, so two descriptors for the same address hash differently.
		return System.identityHashCode(this);
	}
}
