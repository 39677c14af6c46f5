/*
 * Carries one device's identity and network details as a message of type 8002, with equality and
 * hashing based on the id alone. fromBytes first lets the base class read its part. It then reads
 * a one-byte field count followed by length-prefixed, integer-tagged fields, dispatching on the
 * tag, and calls endFieldRead after each field. writeFields mirrors this: it reserves the count
 * slot, writes each non-null field between beginField and endField, always writes secure, then
 * fills in the count. Fields are written in a different order than the switch lists them; this
 * works because the reader matches each field by its tag.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DeviceInfoMessage extends Message2 {

    private String id;
    private String address;
    private String hostName;
    private String domainName;
    private String serviceName;
    private String alias;
    /**
     * Encoded as a size followed by that many integers; when null, the field is left out on write.
     */
    private int[] ports;
    private String protocol;
    private String version;
    /**
     * A primitive, so it can never be absent and is always written.
     */
    private boolean secure;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getAlias() {
        return alias;
    }
    public int[] getPorts() {
        return ports;
    }
    public void setPorts(int[] ports) {
        this.ports = ports;
    }
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public boolean isSecure() {
        return secure;
    }
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    @Override
    public short getType() {
        return 8002;
    }
    
    @Override
    public boolean equals(Object o) {
        // Two messages are equal when their ids are equal, whatever their other fields hold.
        if (o instanceof DeviceInfoMessage && getId().equals(((DeviceInfoMessage) o).getId()))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals, so messages with the same id land in the same hash
        // bucket.
        return getId().hashCode();
    }
    
    
    /* Serialization */

    @Override
    public int fromBytes(ByteBuffer in) {
        int len = super.fromBytes(in); // handle baseClass
        // Number of fields that follow; each field is a length, then a tag, then its value.
        byte numFields = in.get();
        for (byte a = 0; a < numFields; a++) {
            int fieldLen = IntCodec.readLength(in);
            int fieldId = in.getInt();
            // The position after the field header is kept so that endFieldRead can use it together
            // with the declared fieldLen.
            int beforeRead = in.position();
            switch (fieldId) {
                case 3355:
                    id = IntCodec.readString(in);
                    break;

                case -1713815305:
                    address = IntCodec.readString(in);
                    break;

                case -300756909:
                    hostName = IntCodec.readString(in);
                    break;

                case -1244085905:
                    domainName = IntCodec.readString(in);
                    break;

                case 804962463:
                    serviceName = IntCodec.readString(in);
                    break;

                case -719321687:
                    alias = IntCodec.readString(in);
                    break;

                case -989163880:
                    protocol = IntCodec.readString(in);
                    break;

                case 3446913:
                    int numPorts = IntCodec.readSize(in);
                    // A negative size, or one larger than the remaining bytes, is rejected with
                    // BufferUnderflowException before allocating, so a corrupt size cannot create
                    // an array bigger than the remaining byte count.
                    if (numPorts < 0 || numPorts > in.remaining())
                        throw new BufferUnderflowException();
                    ports = new int[numPorts];
                    for (int c = 0; c < numPorts; c++) {
                        int value = IntCodec.readInt(in);
                        ports[c] = value;
                    }
                    break;

                case 922807280:
                    version = IntCodec.readString(in);
                    break;
                    
                case 114188:
                    secure = IntCodec.readBoolean(in);
                    break;

                default:
                    // Unrecognised tags are passed with their declared length and the base length
                    // to readUnknownField.
                    readUnknownField(in, fieldLen, fieldId, len);
                    break;
            }
            endFieldRead(in, beforeRead, fieldLen, fieldId);
        }
        // Returns the same len + 1 as writeFields, so both directions report the same value for
        // the same base length.
        return len + 1;
    }
    
    
    @Override
    public int writeFields(ByteBuffer out) {
        int len = super.writeFields(out); // handle baseClass
        // Counts the fields actually written; it must equal the number of beginField/endField
        // pairs, because readers loop exactly that many times.
        byte unsignedByte = 0;
        // The count's position is reserved before any field is written, so writeFieldCount can
        // fill it in once the total is known.
        int fieldsOffset = reserveFieldCount(out); // placeholder for number of fields
        
        if (address != null) {
            ++unsignedByte;
            int start = beginField(out, -1713815305);
            IntCodec.writeString(address, out);
            endField(out, start);
        }
        
        if (serviceName != null) {
            ++unsignedByte;
            int start = beginField(out, 804962463);
            IntCodec.writeString(serviceName, out);
            endField(out, start);
        }
      
        if (domainName != null) {
            ++unsignedByte;
            int start = beginField(out, -1244085905);
            IntCodec.writeString(domainName, out);
            endField(out, start);
        }
        
        if (alias != null) {
            ++unsignedByte;
            int start = beginField(out, -719321687);
            IntCodec.writeString(alias, out);
            endField(out, start);
        }
        
        if (hostName != null) {
            ++unsignedByte;
            int start = beginField(out, -300756909);
            IntCodec.writeString(hostName, out);
            endField(out, start);
        }
        
        if (id != null) {
            ++unsignedByte;
            int start = beginField(out, 3355);
            IntCodec.writeString(id, out);
            endField(out, start);
        }
        
        if (ports != null) {
            ++unsignedByte;
            int start = beginField(out, 3446913);
            IntCodec.writeSize(ports.length, out);
            for (int value: ports)
                IntCodec.writeInt(value, out);
            endField(out, start);
        }

        if (protocol != null) {
            ++unsignedByte;
            int start = beginField(out, -989163880);
            IntCodec.writeString(protocol, out);
            endField(out, start);
        }
        
        if (version != null) {
            ++unsignedByte;
            int start = beginField(out, 922807280);
            IntCodec.writeString(version, out);
            endField(out, start);
        }    
        
        // Note: field must always be added
        ++unsignedByte;
        int start = beginField(out, 114188);
        IntCodec.writeBoolean(secure, out);
        endField(out, start);

        // Fills in the reserved slot with the final count, so it must run after every field has
        // been written.
        writeFieldCount(out, unsignedByte, fieldsOffset, len);
        return len + 1;
    }
}
