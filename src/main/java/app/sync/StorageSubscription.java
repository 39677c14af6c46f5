package app.sync;

import java.util.List;

/**
 * The account's storage subscription: the storage bought that still runs, and its cancelling
 * through the billing service.
 */
public class StorageSubscription {

	private final List<StorageEntry> entries;

	private final BillingService billing;

	public StorageSubscription(List<StorageEntry> entries, BillingService billing) {
		this.entries = entries;
		this.billing = billing;
	}

	/** Whether some bought storage still runs. */
	public boolean isActive() {
		return getSpace() > 0;
	}

	/** The space of the bought storage that still runs. */
	public long getSpace() {
		long space = 0;
		for (StorageEntry entry : entries) {
			if (entry.getPrice() > 0 && entry.isValid()) {
				space += entry.getSize();
			}
		}
		return space;
	}

	/** The page that tells of the storage plans. */
	public String getInfoLocation() {
		return HelpLinks.storageInfo();
	}

	public void cancel() throws FeedbackException {
		billing.cancelSubscription();
	}
}
