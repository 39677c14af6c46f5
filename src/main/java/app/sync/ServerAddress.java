package app.sync;

import java.nio.ByteBuffer;

/**
 * A server's host name or numeric address, without a port; ports come from the address source.
 */
public class ServerAddress {

    private final String address;

    public ServerAddress(String address) {
        this.address = address.trim();
    }

    public ServerAddress(ByteBuffer bb) {
        this.address = IntCodec.readString(bb);
        if (this.address == null) {
            throw new ProtocolException3("Server address missing");
        }
    }

    public void toBytes(ByteBuffer bb) {
        IntCodec.writeString(address, bb);
    }

    /**
     * The form stored in the serverAddresses properties.
     */
    public String toAddressString() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerAddress && address.equals(((ServerAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}
