package app.sync;

import java.nio.ByteBuffer;
import java.text.Normalizer;

/**
 * Name of a file or folder: one step of a NodeRef. Names are compared exactly as given; a name
 * must not be empty, "." or "..", nor hold any of INVALID_CHARS.
 */
public class ElementType {

	/**
	 * Characters no name may hold: path separators, characters that local file systems reject,
	 * and line breaks and tabs.
	 */
	private static final String INVALID_CHARS = "\\/|?*<\":>\r\n\t";

	/**
	 * Type code of folders in child keys. Entries kept by type rather than by name are named with
	 * their type code.
	 */
	private static final int FOLDER_TYPE = 15;

	/**
	 * Name of the entry that stands for a folder.
	 */
	public static final ElementType FOLDER = of(Integer.toString(FOLDER_TYPE));

	/**
	 * Names the scanner leaves alone: metadata the operating systems put into folders.
	 */
	private static final String[] EXCLUDED_NAMES = { ".DS_Store", "Thumbs.db", "desktop.ini" };

	/**
	 * Display names longer than this are shortened by toShortString.
	 */
	private static final int SHORT_LENGTH = 32;

	private final String name;

	public ElementType(final String name) throws CopyException {
		if (!isValidName(name)) {
			throw new CopyException(name);
		}
		this.name = name;
	}

	/**
	 * The name of an entry kept under its element type code.
	 */
	public ElementType(final int typeCode) throws CopyException {
		this(Integer.toString(typeCode));
	}

	/**
	 * Reads a name written by toBytes. Like NameString, a read name is not checked again.
	 */
	protected ElementType(final ByteBuffer source) {
		final byte version = source.get();
		assert version == 1;
		this.name = IntCodec.readString(source);
	}

	/**
	 * For names known to be valid, such as constants and names built from a valid one; an invalid
	 * one is a programming error and throws unchecked.
	 */
	public static ElementType of(final String name) {
		try {
			return new ElementType(name);
		} catch (CopyException e) {
			throw new ProtocolException3(e);
		}
	}

	/**
	 * Reads a name from its text, as getName gives it.
	 */
	public static ElementType parse(final String text) {
		return of(text);
	}

	/**
	 * Name for an item named elsewhere (a device, another system): each invalid character becomes
	 * '_', and "", "." and ".." become "_", "_." and "_..".
	 */
	public static ElementType fromName(final String foreignName) {
		final StringBuilder sb = new StringBuilder(foreignName.length() + 1);
		for (int i = 0; i < foreignName.length(); i++) {
			final char c = foreignName.charAt(i);
			sb.append(INVALID_CHARS.indexOf(c) >= 0 ? '_' : c);
		}
		final String result = sb.toString();
		if (result.isEmpty() || result.equals(".") || result.equals("..")) {
			return of("_" + result);
		}
		return of(result);
	}

	public static ElementType read(final ByteBuffer source) {
		return new ElementType(source);
	}

	public void toBytes(final ByteBuffer target) {
		target.put((byte) 1);
		IntCodec.writeString(name, target);
	}

	public static boolean isValidName(final String name) {
		return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
				&& findInvalidCharacters(name).isEmpty();
	}

	/**
	 * The invalid characters of name, each once, in the order they first occur.
	 */
	public static String findInvalidCharacters(final String name) {
		final StringBuilder found = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			final char c = name.charAt(i);
			if (INVALID_CHARS.indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) {
				found.append(c);
			}
		}
		return found.toString();
	}

	public String getName() {
		return name;
	}

	/**
	 * Text after the last dot, without it; empty when there is none. A leading dot (".profile")
	 * starts no extension.
	 */
	public String getExtension() {
		final int dot = extensionStart();
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	private int extensionStart() {
		final int dot = name.lastIndexOf('.');
		return dot > 0 ? dot : -1;
	}

	/**
	 * The name with suffix put in before the extension: "a.txt" with " (x)" gives "a (x).txt".
	 */
	public ElementType withSuffix(final String suffix) throws CopyException {
		final int dot = extensionStart();
		if (dot < 0) {
			return new ElementType(name + suffix);
		}
		return new ElementType(name.substring(0, dot) + suffix + name.substring(dot));
	}

	/**
	 * The next name to try when this one is taken: "a.txt" gives "a (1).txt", "a (1).txt" gives
	 * "a (2).txt".
	 */
	public ElementType next() {
		final int dot = extensionStart();
		final String base = dot < 0 ? name : name.substring(0, dot);
		final String extension = dot < 0 ? "" : name.substring(dot);
		int number = 1;
		String stem = base;
		if (base.endsWith(")")) {
			final int open = base.lastIndexOf(" (");
			if (open >= 0) {
				final String digits = base.substring(open + 2, base.length() - 1);
				if (!digits.isEmpty() && digits.length() < 10 && digits.chars().allMatch(Character::isDigit)) {
					number = Integer.parseInt(digits) + 1;
					stem = base.substring(0, open);
				}
			}
		}
		return of(stem + " (" + number + ")" + extension);
	}

	public ElementType nextName() {
		return next();
	}

	public ElementType nextVariant() {
		return next();
	}

	/**
	 * Whether the name is in Unicode normal form C, the form most file systems store.
	 */
	public boolean isNormalized() {
		return Normalizer.isNormalized(name, Normalizer.Form.NFC);
	}

	public ElementType toNormalized() {
		return isNormalized() ? this : of(Normalizer.normalize(name, Normalizer.Form.NFC));
	}

	public boolean isExcluded() {
		for (final String excluded : EXCLUDED_NAMES) {
			if (excluded.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public String toFullString() {
		return name;
	}

	public String getLongName() {
		return toFullString();
	}

	/**
	 * The name for narrow displays: a long one keeps its start and its end around "...".
	 */
	public String toShortString() {
		if (name.length() <= SHORT_LENGTH) {
			return name;
		}
		final int tail = SHORT_LENGTH / 3;
		return name.substring(0, SHORT_LENGTH - tail - 3) + "..." + name.substring(name.length() - tail);
	}

	public String getShortName() {
		return toShortString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ElementType)) {
			return false;
		}
		return name.equals(((ElementType) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * The name in normal form C: the form under which a file system that normalizes names, such
	 * as the one of OS X, finds it.
	 */
	@Override
	public String toString() {
		return Normalizer.normalize(name, Normalizer.Form.NFC);
	}
}
