package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.lanladex.device.DeviceId;

class NodeKeysTest {

	/**
	 * A signature block read through FileMarker.read must give back the signer key that was
	 * written, and write itself again as the same bytes: the keys FileMarker writes are the keys
	 * SignatureBlock reads.
	 */
	@Test
	void signatureBlockRoundTripThroughFileMarker() {
		ElementKey signer = new ElementKey(new ChildKey((byte) 2, 7, 41), new ChildKey((byte) 14, 7, 99));
		byte[] signed = { 1, 2, 3, 4, 5 };
		byte[] signature = new byte[256];
		Arrays.fill(signature, (byte) 0x5a);

		ByteBuffer stream = ByteBuffer.allocate(400);
		stream.put(signed);
		int markerStart = stream.position();
		stream.put((byte) 2);
		stream.putInt(signed.length);
		stream.put(signature);
		stream.put((byte) 1);
		signer.toBytes(stream);
		int markerEnd = stream.position();
		byte[] written = Arrays.copyOfRange(stream.array(), markerStart, markerEnd);

		stream.flip();
		stream.position(markerStart);
		FileMarker marker = FileMarker.read(stream);

		assertTrue(marker instanceof SignatureBlock);
		assertEquals(signer, marker.getSigner());
		assertEquals(null, marker.getSecondary());
		assertEquals(markerEnd, stream.position());

		ByteBuffer again = ByteBuffer.allocate(400);
		marker.copy().toBytes(again);
		assertArrayEquals(written, Arrays.copyOf(again.array(), again.position()));
	}

	@Test
	void keysAreValuesOnTheWireAndInText() {
		ChildKey key = ChildKey.parse("[41,2,11]");
		assertEquals(41, key.getElementType());
		assertEquals(2, key.getServerId());
		assertEquals(11, key.getId());
		assertEquals(key, ChildKey.parse(key.toString()));
		assertEquals(9, key.toBytes().length);
		assertEquals(key, ChildKey.read(ByteBuffer.wrap(key.toBytes())));
		assertNotEquals(ChildKey.EMPTY, ChildKey.UNRESOLVED);
		assertFalse(ChildKey.EMPTY.isValid());

		ElementKey element = new ElementKey(new ChildKey((byte) 2, 1, 5), key);
		ByteBuffer buffer = ByteBuffer.allocate(18);
		element.toBytes(buffer);
		buffer.flip();
		ElementKey back = ElementKey.read(buffer);
		assertEquals(element, back);
		assertEquals(element.getRoot(), back.getRoot());
		assertEquals(element.hashCode(), back.hashCode());
		// An element key is the element's own key: it equals the plain key, both ways.
		assertEquals(key, back);
		assertEquals(back, key);
		assertEquals(41, back.getElementType());
	}

	/** The saved list of local syncs is read back with readFrom what writeTo wrote. */
	@Test
	void localLocationSurvivesSaving() throws IOException {
		LocalLocation saved = new LocalLocation(new DeviceId(1L, 2L, -3L), "host", "/home/user/Sync");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		saved.writeTo(out);
		LocalLocation read = new LocalLocation();
		ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray());
		read.readFrom(buffer);
		assertEquals(saved, read);
		assertEquals("/home/user/Sync", read.getPath());
		assertFalse(buffer.hasRemaining());
	}
}
