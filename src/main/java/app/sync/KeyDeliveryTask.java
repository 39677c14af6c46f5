/*
 * Stores one content key derived from a company admin role into a member element;
 * KeyDeliveryVisitor submits it to the member context's executor, and an interruption sets the
 * thread's interrupt flag again instead of being thrown.
 */
package app.sync;

/**
 * Task for asynchronous key-delivery
 */
class KeyDeliveryTask implements Runnable {

	final KeyDeliveryVisitor visitor;
	private final MemberElement element;
	private final ContentKey key;

	/**
	 * @param keyDeliveryVisitor
	 * @param ey
	 * @param cek
	 */
	KeyDeliveryTask(KeyDeliveryVisitor keyDeliveryVisitor, MemberElement ey, ContentKey cek) {
		visitor = keyDeliveryVisitor;
		this.element = ey;
		this.key = cek;
	}

	@Override
	public void run() {
		try {
			element.storeContentKey(key);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
