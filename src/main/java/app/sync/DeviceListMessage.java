/*
 * Carries a list of DeviceInfoMessage entries, plus a version, a status and a completeness flag,
 * as a message of type 8003. It uses the same count-prefixed, tagged field layout as
 * DeviceInfoMessage. The devices field nests whole messages: the writer puts a size and then
 * serialises each entry with toBytes, and the reader rebuilds each entry with readMessage and
 * casts it to DeviceInfoMessage. Status, version and complete are always written; devices is
 * written only when the list is non-null.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DeviceListMessage extends Message2 {

    private byte version;
    private boolean complete;
    private byte status;
    private List<DeviceInfoMessage> devices;
    
    
    public byte getVersion() {
        return version;
    }
    public void setVersion(byte version) {
        this.version = version;
    }
    public byte getStatus() {
        return status;
    }
    public List<DeviceInfoMessage> getDevices() {
        return devices;
    }
    public void setDevices(List<DeviceInfoMessage> devices) {
        this.devices = devices;
    }
    
    @Override
    public short getType() {
        return 8003;
    }

    
    /* Serialization */

    @Override
    public int fromBytes(ByteBuffer in) {
        int len = super.fromBytes(in); // handle baseClass
        byte numFields = in.get();
        for (byte a = 0; a < numFields; a++) {
            int fieldLen = IntCodec.readLength(in);
            int fieldId = in.getInt();
            int beforeRead = in.position();
            switch (fieldId) {
                case -1928370289:
                    version = IntCodec.readByte(in); // 1 byte
                    break;
                    
                case 890998564:
                    status = IntCodec.readByte(in);
                    break;
                    
                case 1379209310:
                	int size = IntCodec.readSize(in);
                	// The same bound as for ports: a negative size, or one larger than the
                	// remaining bytes, stops decoding before the list is allocated.
                	if (size < 0 || size > in.remaining())
                		throw new BufferUnderflowException();
                	devices = new ArrayList<DeviceInfoMessage>(size);
                	for(int i = 0; i < size; i++){
                		// readMessage decides the concrete type; an entry of any other message
                		// type fails this cast with a ClassCastException.
                		DeviceInfoMessage devinfo = (DeviceInfoMessage)readMessage(in);
                		devices.add(devinfo);
                	}
                	break;
                case -844852572:
                    complete = IntCodec.readBoolean(in); // boolean
                    break;

                default:
                    readUnknownField(in, fieldLen, fieldId, len);
                    break;
            }
            endFieldRead(in, beforeRead, fieldLen, fieldId);
        }
        return len + 1;
    }

    
    @Override
    public int writeFields(ByteBuffer out) {
        int len = super.writeFields(out); // handle baseClass
        int fieldsOffset = reserveFieldCount(out); // placeholder for number of fields
        
        // Counts up to four fields; with a null device list, three are written.
        byte unsignedByte = 0;        
        ++unsignedByte;
        int start = beginField(out, 890998564);
        IntCodec.writeByte(status, out);
        endField(out, start);
        
        if (devices != null) {
        	++unsignedByte;
        	int devicesStart = beginField(out, 1379209310);
        	int numDevices = devices.size();
        	IntCodec.writeSize(numDevices, out);
        	// numDevices counts down once per entry, so the assert, which is active only with
        	// assertions enabled, checks that exactly the prefixed number of entries was written.
        	for (DeviceInfoMessage dev: devices) {
        		dev.toBytes(out);
        		numDevices--;
        	}
        	assert numDevices == 0;
        	endField(out, devicesStart);
        }
        
        ++unsignedByte;
        int versionStart = beginField(out, -1928370289);
        IntCodec.writeByte(version, out);
        endField(out, versionStart);
        
        ++unsignedByte;
        int completeStart = beginField(out, -844852572);
        IntCodec.writeBoolean(complete, out);	// boolean
        endField(out, completeStart);

        // Must come after every field so the reserved count slot gets the final total.
        writeFieldCount(out, unsignedByte, fieldsOffset, len);
        return len + 1;
    }
}
