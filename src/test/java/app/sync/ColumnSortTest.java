package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The orders the details view's columns sort file views in, by the details their elements carry. */
class ColumnSortTest {

	private static int nextId = 1;

	/** A loaded element that carries size details. */
	static final class Sized extends Result implements SizedAttachment {
		final int width;
		final int height;
		final long longValue;
		final String text;

		Sized(int width, int height, long longValue, String text) {
			this.width = width;
			this.height = height;
			this.longValue = longValue;
			this.text = text;
		}

		public short getType() { return 0; }
		public int getWidth() { return width; }
		public int getHeight() { return height; }
		public long getLongValue() { return longValue; }
		public String getNumberText() { return text; }
		public String getLabel() { return text; }
		public String getValue() { return text; }
	}

	/** A loaded element that carries a name and an order. */
	static final class Ordered extends Result implements NamedAttachment {
		final String name;
		final short order;

		Ordered(String name, int order) {
			this.name = name;
			this.order = (short) order;
		}

		public short getType() { return 0; }
		public String getName() { return name; }
		public short getOrder() { return order; }
	}

	/** A loaded element without details. */
	static final class Plain extends Result {
		public short getType() { return 0; }
	}

	/** A view, named label, of an account's file whose element has loaded. */
	private static AbstractFileView<?> view(final String label, Result element) {
		final MediaFile file = new MediaFile(null, new ElementKey(new ChildKey((byte) 18, 1, nextId++)));
		file.onEvent(element, EventType.GENERAL, null);
		FileItem3 item = (FileItem3) Proxy.newProxyInstance(LinkedFileItem.class.getClassLoader(),
				new Class<?>[] { LinkedFileItem.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getFile":
					case "getNode":
					case "getFileNode": return file;
					case "hashCode": return System.identityHashCode(proxy);
					case "equals": return proxy == args[0];
					default: return null;
					}
				});
		return new AbstractFileView<ViewContext>(null, item, null) {
			protected ViewFeature[] createFeatures() { return new ViewFeature[0]; }
			protected Image2 createPreviewImage() { return null; }
			public void onEvent(FileItem3 i, EventType type, Object data) { }
			public String toString() { return label; }
		};
	}

	private static String sorted(ColumnKey column, AbstractFileView<?>... views) {
		List<Object> list = new ArrayList<Object>(Arrays.asList(views));
		list.sort(column.createComparator());
		return list.toString();
	}

	@Test
	void namesSortByCharacterAfterTheUnnamed() {
		assertEquals("[none, null, Zeta, alpha]", sorted(ColumnKey.NAME, view("alpha", new Ordered("alpha", 0)),
				view("none", new Plain()), view("Zeta", new Ordered("Zeta", 0)), view("null", new Ordered(null, 0))));
	}

	@Test
	void ordersSortAscendingWithoutOrderAsZero() {
		assertEquals("[none, zero, one, three]", sorted(ColumnKey.ORDER, view("three", new Ordered("a", 3)),
				view("none", new Sized(1, 1, 1, "1")), view("one", new Ordered("b", 1)), view("zero", new Ordered("c", 0))));
	}

	@Test
	void numbersSortByValueWithNonNumbersAsZero() {
		assertEquals("[minus, word, 7, 12]", sorted(ColumnKey.NUMBER, view("12", new Sized(0, 0, 0, "12")),
				view("word", new Sized(0, 0, 0, "12a")), view("7", new Sized(0, 0, 0, "7")), view("minus", new Sized(0, 0, 0, "-3"))));
	}

	@Test
	void longValuesKeepTheirSignBeyondIntRange() {
		assertEquals("[small, none, big]", sorted(ColumnKey.LONG_VALUE, view("big", new Sized(0, 0, 5_000_000_000L, null)),
				view("none", new Plain()), view("small", new Sized(0, 0, -5_000_000_000L, null))));
	}

	@Test
	void areasSortByWidthTimesHeight() {
		assertEquals("[none, 3x3, 4x5, 10x2]", sorted(ColumnKey.AREA, view("4x5", new Sized(4, 5, 0, null)),
				view("10x2", new Sized(10, 2, 0, null)), view("none", new Plain()), view("3x3", new Sized(3, 3, 0, null))));
	}

	@Test
	void valuesSortAsTextSoTenComesBeforeNine() {
		assertEquals("[none, 10, 9]", sorted(ColumnKey.VALUE, view("9", new Sized(0, 0, 0, "9")),
				view("10", new Sized(0, 0, 0, "10")), view("none", new Sized(0, 0, 0, null))));
	}
}
