package app.sync;

import java.util.Arrays;

/**
 * Small helpers for arrays. The methods that grow or shrink an array take the array to fill from
 * the caller, so they work for any element type without reflection.
 */
public final class ArrayUtil {

	private ArrayUtil() {}

	public static <T> boolean contains(T[] array, Object value) {
		return indexOf(array, value) >= 0;
	}

	public static boolean contains(byte[] array, byte value) {
		for (byte b : array) {
			if (b == value) {
				return true;
			}
		}
		return false;
	}

	private static int indexOf(Object[] array, Object value) {
		for (int i = 0; i < array.length; i++) {
			if (value == null ? array[i] == null : value.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds a value that the array doesn't hold yet.
	 *
	 * @param target an array one longer than {@code array}, filled and returned if the value is added
	 * @return {@code target} with the value last, or {@code array} if it already held the value
	 */
	public static <T> T[] add(T[] array, T value, T[] target) {
		if (contains(array, value)) {
			return array;
		}
		return append(array, value, target);
	}

	/**
	 * @param target an array one longer than {@code array}
	 * @return {@code target}, holding the elements of {@code array} and the value last
	 */
	public static <T> T[] append(T[] array, T value, T[] target) {
		System.arraycopy(array, 0, target, 0, array.length);
		target[array.length] = value;
		return target;
	}

	/**
	 * Removes the first occurrence of a value.
	 *
	 * @param target an array one shorter than {@code array}, filled and returned if the value is found
	 * @return {@code target} without the value, or {@code array} if it didn't hold the value
	 */
	public static <T> T[] remove(T[] array, T value, T[] target) {
		int index = indexOf(array, value);
		if (index < 0) {
			return array;
		}
		System.arraycopy(array, 0, target, 0, index);
		System.arraycopy(array, index + 1, target, index, array.length - index - 1);
		return target;
	}

	public static <T> T[] copyOf(T[] array) {
		return array == null ? null : array.clone();
	}

	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean equals(Object[] a, Object[] b) {
		return Arrays.equals(a, b);
	}

	public static int hash(byte[] data) {
		return Arrays.hashCode(data);
	}

	public static String toString(Object[] array) {
		return Arrays.toString(array);
	}
}
