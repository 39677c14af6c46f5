package app.sync;

/**
 * Hands an element's key to an account in the background: the account's key ring keeps it, so the
 * account opens the element with it directly from then on.
 */
class KeyDistributionJob extends Thread {

	private final Account account;

	private final KeyContext key;

	KeyDistributionJob(Account account, KeyContext key) {
		super("Key distribution");
		setDaemon(true);
		this.account = account;
		this.key = key;
	}

	@Override
	public void run() {
		account.getKeyRing().addKey(key.elementId, key.key);
	}
}
