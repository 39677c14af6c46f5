package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NodeRecordTest {
	private final ChildKey primary = new ChildKey((byte) 19, 3, 40);
	private final ChildKey secondary = new ChildKey((byte) 18, 3, 40);
	private final ElementType name = ElementType.of("report.txt");
	private final NodeValue fore = new NodeValue(new ElementRevision(10, 20, new Node2((byte) 1, 7, null, true), false));
	private final NodeValue back = new NodeValue(new ElementRevision(5, 6, new Node2((byte) 1, 3, null, true), false));

	private static List<Node2> written(NodeRecord record) {
		List<Node2> nodes = new ArrayList<Node2>();
		record.writeRecords((node, parent) -> nodes.add(node), new ChildKey((byte) 2, 3, 1));
		return nodes;
	}

	@Test
	void aSecondaryValueIsWrittenAsVersionFourAndReadBack() {
		ByteBuffer buffer = ByteBuffer.allocate(512);
		new NodeRecord(primary, secondary, name, fore, back).toBytes(buffer);
		buffer.flip();
		assertEquals(4, buffer.get(0));
		NodeRecord read = NodeRecord.fromBuffer(buffer);
		assertEquals(primary, read.getPrimaryId());
		assertEquals(secondary, read.getSecondaryId());
		assertEquals(name, read.getName());
		assertEquals(List.of(fore.getNode(), back.getNode()), written(read));
	}

	@Test
	void withoutSecondaryValueVersionThreeCarriesOnlyThePrimary() {
		ByteBuffer buffer = ByteBuffer.allocate(512);
		new NodeRecord(primary, secondary, name, fore, null).withName(ElementType.of("other.txt")).toBytes(buffer);
		buffer.flip();
		assertEquals(3, buffer.get(0));
		NodeRecord read = NodeRecord.fromBuffer(buffer);
		assertEquals(ElementType.of("other.txt"), read.getName());
		assertEquals(List.of(fore.getNode()), written(read));
	}

	@Test
	void versionTwoSkipsTheLegacyBlockAndKeepsTheSecondary() {
		ByteBuffer buffer = ByteBuffer.allocate(512);
		buffer.put((byte) 2);
		primary.toBytes(buffer);
		secondary.toBytes(buffer);
		name.toBytes(buffer);
		IntCodec.writeLength(3, buffer);
		buffer.put(new byte[] { 9, 9, 9 });
		fore.toBytes(buffer);
		back.toBytes(buffer);
		buffer.flip();
		NodeRecord read = NodeRecord.fromBuffer(buffer);
		assertEquals(secondary, read.getSecondaryId());
		assertEquals(List.of(fore.getNode(), back.getNode()), written(read));
		assertEquals(0, buffer.remaining());
	}
}
