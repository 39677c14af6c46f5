package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/** The two-buffer field layout that DirNode and the other elements build on. */
class ResultTest {

	/** A level with one plain and one secure field, written the way DirNode writes its own. */
	static class Leaf extends Result {
		int plain;
		String secret;
		/** A field only newer writers know. */
		boolean writeExtra;

		Leaf() {
		}

		Leaf(ElementNode ele) {
			super(ele, FileEntry3.createDefault(), (byte) 46);
		}

		@Override
		public short getType() {
			return 99;
		}

		@Override
		public int readFields(ByteBuffer buffer) {
			int level = super.readFields(buffer);
			byte count = buffer.get();
			for (int i = 0; i < count; i++) {
				int length = IntCodec.readLength(buffer);
				int tag = buffer.getInt();
				int start = buffer.position();
				switch (tag) {
				case 1:
					plain = IntCodec.readInt(buffer);
					break;
				case 2:
					secret = IntCodec.readString(buffer);
					break;
				default:
					skipField(buffer, length, tag, level);
					break;
				}
				endFieldRead(buffer, start, length, tag);
			}
			return level + 1;
		}

		@Override
		public int writeFields(ByteBuffer buffer, ByteBuffer secure) {
			int level = super.writeFields(buffer, secure);
			byte plainCount = 0;
			byte secureCount = 0;
			int plainPosition = reserveHeaderCount(buffer);
			int securePosition = reserveBodyCount(secure);
			if (writeExtra) {
				plainCount++;
				int start = beginField(buffer, 3);
				IntCodec.writeLong(7L, buffer);
				endField(buffer, start);
			}
			plainCount++;
			int start = beginField(buffer, 1);
			IntCodec.writeInt(plain, buffer);
			endField(buffer, start);
			secureCount++;
			start = beginField(secure, 2);
			IntCodec.writeString(secret, secure);
			endField(secure, start);
			writeHeaderCount(buffer, plainCount, plainPosition, level);
			writeBodyCount(secure, secureCount, securePosition, level);
			return level + 1;
		}
	}

	private static ElementNode folder(final ChildKey owner, final ChildKey id, final String name) {
		return (ElementNode) Proxy.newProxyInstance(ResultTest.class.getClassLoader(),
				new Class<?>[] { ElementNode.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getId":
						return id;
					case "getOwnerId":
						return owner;
					case "getKey":
						return new ElementKey(owner, id);
					case "getName":
						return ElementType.of(name);
					default:
						return null;
					}
				});
	}

	@Test
	void fieldsOfEveryLevelComeBackFromBothBuffers() {
		ChildKey owner = new ChildKey((byte) 7, 1, 1);
		ChildKey id = new ChildKey((byte) 15, 1, 42);
		Leaf written = new Leaf(folder(owner, id, "Photos"));
		written.plain = 5;
		written.secret = "s";
		written.writeExtra = true;
		ByteBuffer plain = ByteBuffer.allocate(256);
		ByteBuffer secure = ByteBuffer.allocate(256);
		assertEquals(2, written.writeFields(plain, secure));
		plain.flip();
		secure.flip();

		Leaf read = new Leaf();
		assertEquals(2, read.readFields(plain));
		assertFalse(plain.hasRemaining());
		// The secure fields stay unread until the content key is known.
		assertFalse(read.isReadable());
		assertEquals(2, read.readFields(secure));
		assertFalse(secure.hasRemaining());

		assertEquals(new ElementKey(owner, new ChildKey((byte) 46, 1, 42)), read.getKey());
		assertEquals((byte) 46, read.getKey().getElementType());
		assertEquals(new ElementKey(owner, id), read.getElementKey());
		assertEquals(owner, read.getContainerId());
		assertEquals("Photos", read.getDisplayName());
		assertEquals(5, read.plain);
		assertEquals("s", read.secret);
		assertTrue(read.hasSameContent(written));
	}

	@Test
	void mergedVersionIsTheLatest() {
		Leaf first = new Leaf(folder(new ChildKey((byte) 7, 1, 1), new ChildKey((byte) 15, 1, 2), "a"));
		Leaf copy = (Leaf) first.createSnapshot();
		copy.plain = 3;
		Leaf merged = (Leaf) first.mergeSnapshot(copy);
		assertSame(merged, first.getLatest());
		assertTrue(merged.getVersion() > first.getVersion());
	}
}
