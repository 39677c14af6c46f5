package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * Waits for the list of fragments that a RetrySend asks for.
 */
public class FragmentListHolder extends BlockingResult<Fragment3[]> implements Container2 {

	@Override
	public void setContents(final BlobStore store, final int index, final Fragment3[] fragments) {
		super.setResult(fragments);
	}

	/**
	 * Waits without a time limit for the fragments. An error reply is rethrown unchecked.
	 */
	public Fragment3[] getFragments() {
		try {
			return super.awaitWithTimeout(0);
		} catch (final IndexException e) {
			throw new RuntimeException(e);
		} catch (final TimeoutException e) {
			throw new RuntimeException(e);
		}
	}
}
