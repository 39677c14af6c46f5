/*
 * Binary form of the server addresses for one service type, grouped by priority. The layout is a
 * version byte, the type's ordinal, a group count, then for each group a priority, an address
 * count and the addresses. toBytes writes the fields in the same order the constructor reads them,
 * and the parsed map and its lists are wrapped as unmodifiable.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ServerAddressTable {

    private final byte version;

    private final ServiceType type;

    /**
     * Backed by an EnumMap, so iteration, and therefore the output of toBytes, follows the
     * declaration order of Priority.
     */
    private final Map<Priority, List<ServerAddress>> addresses;

    public ServerAddressTable(ByteBuffer bb) {
        this.version = bb.get();
        this.type = ServiceType.fromBytes(bb);

        int number = bb.getInt();
        Map<Priority, List<ServerAddress>> addresses = new EnumMap<Priority, List<ServerAddress>>(Priority.class);
        for (int i = 0; i < number; i++) {
            Priority priority = Priority.fromBytes(bb);

            int addressCount = bb.getInt();
            // Initial capacity is capped by the remaining bytes and floored at zero, so a large or
            // negative count from the buffer cannot force a huge or invalid allocation; the loop
            // still runs the full count.
            List<ServerAddress> list = new ArrayList<ServerAddress>(Math.max(0, Math.min(addressCount, bb.remaining())));
            for (int j = 0; j < addressCount; j++) {
                ServerAddress addr = new ServerAddress(bb);
                list.add(addr);
            }
            // A repeated priority in the input replaces the list read earlier for it.
            addresses.put(priority, Collections.unmodifiableList(list));
        }
        this.addresses = Collections.unmodifiableMap(addresses);
    }

    public ServiceType getType() {
        return this.type;
    }

    public Map<Priority, List<ServerAddress>> getAddresses() {
        return this.addresses;
    }

    public static ServerAddressTable fromBytes(ByteBuffer bb) {
        // Peeks at the version without moving the position, because the constructor reads it
        // again; only version 1 is accepted.
        byte version = bb.get(bb.position());
        if (version == 1) {
            return new ServerAddressTable(bb);
        } else {
            throw new ProtocolException3("Invalid version: " + version);
        }
    }

    public void toBytes(ByteBuffer bb) {
        bb.put(this.version);
        this.type.toBytes(bb);

        bb.putInt(this.addresses.size());
        for (Map.Entry<Priority, List<ServerAddress>> entry : this.addresses.entrySet()) {
            entry.getKey().toBytes(bb);

            List<ServerAddress> list = entry.getValue();
            bb.putInt(list.size());
            for (ServerAddress addr : list) {
                addr.toBytes(bb);
            }
        }
    }
}
