package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Name of a company: a valid element name of at least MIN_LENGTH characters. Written like any
 * ElementType.
 */
public class CompanyName extends ElementType implements Nameable {

	/** Fewest characters a company name may have. */
	public static final int MIN_LENGTH = 3;

	/** Stands in for the name until the real one is read. */
	public static final CompanyName DEFAULT = new CompanyName(encode("unknown"));

	/**
	 * @throws NameFormatException if the name is not a valid element name or is too short.
	 */
	public CompanyName(final String name) throws NameFormatException {
		super(encode(check(name)));
	}

	private CompanyName(final ByteBuffer source) {
		super(source);
	}

	public static CompanyName read(final ByteBuffer source) {
		return new CompanyName(source);
	}

	public static CompanyName parseName(final ByteBuffer source) {
		return read(source);
	}

	private static String check(final String name) throws NameFormatException {
		if (!isValidName(name) || name.trim().length() < MIN_LENGTH) {
			throw new NameFormatException(name);
		}
		return name;
	}

	/**
	 * The name in the form toBytes writes, for the ElementType constructor that reads it back
	 * without a checked exception; the name is checked here instead.
	 */
	private static ByteBuffer encode(final String name) {
		final byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
		final ByteBuffer buffer = ByteBuffer.allocate(1 + 4 + bytes.length);
		buffer.put((byte) 1);
		IntCodec.writeString(name, buffer);
		buffer.flip();
		return buffer;
	}
}
