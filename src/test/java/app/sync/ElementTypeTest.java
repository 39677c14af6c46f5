package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class ElementTypeTest {

	@Test
	void takenNamesGetNumberedVariantsBeforeTheExtension() throws CopyException {
		ElementType name = new ElementType("report.txt");
		assertEquals("report (1).txt", name.next().getName());
		assertEquals("report (2).txt", name.next().next().getName());
		assertEquals("notes (1)", ElementType.of("notes").nextVariant().getName());
		assertEquals("report (conflicting version 1).txt", name.withSuffix(" (conflicting version 1)").getName());
	}

	@Test
	void invalidNamesAreRefusedOrMadeValid() {
		assertThrows(CopyException.class, () -> new ElementType("a/b"));
		assertThrows(CopyException.class, () -> new ElementType(".."));
		assertFalse(ElementType.isValidName(""));
		assertEquals("/:", ElementType.findInvalidCharacters("x/y:z/"));
		assertEquals("a_b_", ElementType.fromName("a:b?").getName());
	}

	@Test
	void namesSurviveTheWire() {
		ByteBuffer buffer = ByteBuffer.allocate(64);
		ElementType.of("Straße").toBytes(buffer);
		buffer.flip();
		ElementType read = ElementType.read(buffer);
		assertEquals(ElementType.of("Straße"), read);
		assertTrue(read.isNormalized());
	}
}
