/*
 * Registers a factory that maps wire type ids 6102 to 6121 to new, empty message objects. Any id
 * not listed, including the gaps in that range, gives null; 6120 matches FileEntryMessage.getType.
 */
package app.sync;

public class MessageFactory2 extends TypeRegistry {
	public static void register() {
		TypeRegistry.addFactory(new MessageFactory2());
	}

	@Override
	public WireObject create(short typeId) {
		switch (typeId) {
		case 6102:
			return new ChunkEntry();
		case 6103:
			return new ChunkRecord();
		case 6110:
			return new ObjectRef();
		case 6113:
			return new RawBytesMessage();
		case 6114:
			return new TransferFlags();
		case 6115:
			return new IndexedRequest();
		case 6116:
			return new ChunkRecordList();
		case 6117:
			return new HashMetaRef();
		case 6118:
			return new RangeSpec();
		case 6119:
			return new ChunkEntryList();
		case 6120:
			return new FileEntryMessage();
		case 6121:
			return new SeekInfo();
		default:
			return null;
		}
	}
}
