/*
 * Holds the packets of one chunk, up to 1024 bytes each, and joins them back into bytes. The
 * packets are either filled one by one as they arrive or split from a complete byte array. The id
 * packs the block number into the low ten bits and the chunk number above them.
 */
package app.sync;

import java.nio.ByteBuffer;

/**
 * Not synchronized!
 *
 */
public class Chunk {
	private final ByteBuffer[] packets;
	private byte filledCount;
	public byte status;
	private int id;
	
	public Chunk(int blockNumber, int chunkNumber, int totalPackets) {
		this.packets = new ByteBuffer[totalPackets];
		this.filledCount = 0;
		this.id = makeId(blockNumber, chunkNumber);
	}
	
	public static int makeId(int blockNumber, int chunkNumber) {
		assert blockNumber < 1024;
		assert chunkNumber < (1 << 21) - 1;
		// Block 3 and chunk 5 give 5 << 10 | 3 = 5123. The asserts keep the block number within
		// the ten low bits.
		return chunkNumber << 10 | blockNumber;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public Chunk(byte[] data, int offset) {
		// 2500 bytes from offset 0 give 2499/1024+1 = 3 packets, holding 1024, 1024 and 452 bytes.
		this.packets = new ByteBuffer[(data.length - offset - 1) / 1024 + 1];
		for (int i = 0; i < packets.length; i++) {
			int len = Math.min(1024, data.length - offset);
			assert len > 0;
			this.packets[i] = ByteBuffer.wrap(data, offset, len);
			offset += len;
		}
		this.filledCount = (byte) packets.length;
		this.status = 1;
		assert isComplete();
	}

	public int getChunkNumber() {
		return id >> 10;
	}

	public static int packetNumberOf(int id) {
		// Extracts the low ten bits, which is where makeId places the block number.
		return id & ((1 << 10) - 1);
	}

	public static int chunkNumberOf(int id) {
		return id >> 10;
	}
	
	protected boolean storePacket(int packetNumber, ByteBuffer packetData) {
		assert packetData.position() == 0;
		// Packet 35 lands in slot 3, so only slots 0 to 15 can be filled here.
		int row = packetNumber % 16;
		if (packets[row] == null) {
			assert status != 1;
			assert packetData.remaining() > 0 : packetData;
			// A short packet is copied into a 1024-byte buffer and flipped, so only the received
			// bytes stay readable. A full packet is shared through a slice.
			if (packetData.remaining() < 1024) {
				ByteBuffer smartData = ByteBuffer.allocate(1024);
				smartData.put(packetData);
				smartData.flip();
				packets[row] = smartData;
				
			} else {
				packets[row] = packetData.slice();
			}
			filledCount += 1;
			return false;
		} else {
			// An occupied slot keeps its first copy and leaves the fill count unchanged.
			return true;
		}
	}
	
	public boolean isComplete() {
		return filledCount == packets.length;
	}

	protected ByteBuffer get(int packetNumber) {
		int row = packetNumber % 16;
		assert packets[row] != null;
		return packets[row].slice();
	}

	public String toString() {
		int cnt = 0;
		for (ByteBuffer packet : packets)
			if (packet == null)
				cnt++;
		return "Chunk with " + cnt + " missing packets";
	}

	public byte[] toBytes() {
		int last = packets.length - 1;
		// The size assumes every packet but the last holds exactly 1024 bytes.
		byte[] data = new byte[last * 1024 + packets[last].remaining()];
		int offset = 0;
		for (ByteBuffer packet : packets) {
			// do not modify original buffer
			ByteBuffer src = packet.slice();
			int len = src.remaining();
			assert len <= data.length - offset : data.length + ", " + last + ", " + len + ", " + packets[last].remaining();
			src.get(data, offset, len);
			offset += len;
		}
		return data;
	}
}
