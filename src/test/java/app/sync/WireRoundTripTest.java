package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.jupiter.api.Test;

class WireRoundTripTest {

	@Test
	void deviceListSurvivesTheSerializer() throws Exception {
		MessageFactory3.register();
		DeviceInfoMessage first = new DeviceInfoMessage();
		first.setId("dev-1");
		first.setAddress("nas.local");
		first.setPorts(new int[] { 18811, 4448 });
		first.setSecure(true);
		DeviceInfoMessage second = new DeviceInfoMessage();
		second.setId("dev-2");
		second.setVersion("3.1");
		DeviceListMessage list = new DeviceListMessage();
		list.setVersion((byte) 7);
		list.setDevices(Arrays.asList(first, second));

		BinarySerializer serializer = new BinarySerializer();
		ChannelBuffer buffer = serializer.toBuffer(list);
		DeviceListMessage back = serializer.fromBuffer(buffer);

		// The version field comes after the nested devices, so it only reads back if every
		// field length was patched right.
		assertEquals(7, back.getVersion());
		assertEquals(0, buffer.readableBytes());
		List<DeviceInfoMessage> devices = back.getDevices();
		assertEquals(2, devices.size());
		assertEquals("nas.local", devices.get(0).getAddress());
		assertArrayEquals(new int[] { 18811, 4448 }, devices.get(0).getPorts());
		assertTrue(devices.get(0).isSecure());
		assertEquals("dev-2", devices.get(1).getId());
		assertEquals("3.1", devices.get(1).getVersion());
		assertFalse(devices.get(1).isSecure());
	}

	@Test
	void fullBitSetFallsBackToCompactForm() {
		BitSet bits = new BitSet(64 * 40);
		for (int i = 0; i < 64 * 39; i++) {
			bits.set(i);
		}
		bits.set(64 * 39 + 5);
		// The word form needs over 320 bytes, so only the compact form fits.
		ByteBuffer buffer = ByteBuffer.allocate(200);
		new CompactBitSet(bits).toBytes(buffer);
		buffer.flip();
		BitSet back = CompactBitSet.fromBytes(buffer).getBits();

		assertEquals(bits.size(), back.size());
		assertTrue(back.isSet(0));
		assertTrue(back.isSet(64 * 39 - 1));
		// Only full words survive the compact form.
		assertFalse(back.isSet(64 * 39 + 5));
		assertFalse(buffer.hasRemaining());
	}
}
