/*
 * Receives a key-list reply through setValues, which stores the key groups, counts and quotas,
 * then completes the inherited result with the element keys. Each getter first blocks through
 * fetchKeyLists(0), so it returns only once a reply has been set. InvalidSignatureException and
 * NonExistingCompanyException pass through, while other IndexExceptions and timeouts become
 * RuntimeExceptions.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class KeyListResponse extends
		BlockingResult<ChildKey[]>
		implements
		KeyListMarker {

	private ChildKey[][] arrayList;

	private int[] n;

	private GroupQuota[] groupQuota;

	public ChildKey[] fetchKeyLists(final int timeout)
			throws InvalidSignatureException, NonExistingCompanyException,
			TimeoutException {
		try {
			return super.awaitWithTimeout(timeout);
		} catch (final InvalidSignatureException e) {
			throw e;
		} catch (final NonExistingCompanyException e) {
			throw e;
		} catch (final IndexException e) {
			throw new RuntimeException(e);
		}
	}

	public ChildKey[] getKeys() throws InvalidSignatureException,
			NonExistingCompanyException {
		try {
			return this.fetchKeyLists(0);
		} catch (final TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	public ChildKey[][] getKeyLists() throws InvalidSignatureException,
			NonExistingCompanyException {
		try {
			this.fetchKeyLists(0);
		} catch (final TimeoutException e) {
			throw new RuntimeException(e);
		}
		return this.arrayList;
	}

	public int[] getCounts() throws InvalidSignatureException,
			NonExistingCompanyException {
		try {
			this.fetchKeyLists(0);
		} catch (final TimeoutException e) {
			throw new RuntimeException(e);
		}
		return this.n;
	}

	public GroupQuota[] getQuotas() throws InvalidSignatureException,
			NonExistingCompanyException {
		try {
			this.fetchKeyLists(0);
		} catch (final TimeoutException e) {
			throw new RuntimeException(e);
		}
		return this.groupQuota;
	}

	@Override
	public void setValues(ChildKey[] keys, ChildKey[][] keyLists,
			int[] counts, GroupQuota[] quotas) {
		// The three arrays are stored before setResult so that a waiter woken by it reads this
		// reply's values rather than nulls.
		this.arrayList = keyLists;
		this.n = counts;
		this.groupQuota = quotas;
		super.setResult(keys);
	}

	/**
	 * Narrows the base-class wait through fetchKeyLists, which calls super, so this does not
	 * recurse.
	 */
	@Override
	public ChildKey[] awaitWithTimeout(int timeout) throws IndexException,
			TimeoutException {
		return fetchKeyLists(timeout);
	}
}
