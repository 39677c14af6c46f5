package app.sync;

import java.util.List;

/**
 * The fragments a hashed file is made of, as listed for a download.
 */
public interface FragmentArray {

	/**
	 * Number of fragment slots.
	 */
	int getSize();

	/**
	 * Number of fragments that can be fetched.
	 */
	int countLocal();

	/**
	 * Number of fragments expected to be available.
	 */
	int countAvailable();

	/**
	 * Number of fragments the server holds.
	 */
	int getServerFragmentCount();

	/**
	 * The entries of the fragment slots that hold a fragment, in slot order.
	 */
	List<FragmentEntry> getNonNullFragments();
}
