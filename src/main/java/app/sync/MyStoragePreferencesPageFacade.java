package app.sync;

/**
 * The "my storage" preferences page: the account's storage as the billing service reports it, the
 * model of the storage details dialog, and the redeeming of storage codes.
 */
public class MyStoragePreferencesPageFacade {

	private final AccountRegistry accounts;

	private final BillingService billing;

	public MyStoragePreferencesPageFacade(AccountRegistry accounts, BillingService billing) {
		this.accounts = accounts;
		this.billing = billing;
	}

	/** The account's subscription, as the billing service reports it now. */
	public StorageSubscription getStorageModel() {
		return new StorageSubscription(billing.getEntries(), billing);
	}

	/** The model of the storage details dialog, as the billing service reports the storage now. */
	public StorageDetailsModel getDetailsModel() {
		return new StorageDetailsModel(accounts, billing.getQuota(), billing.getEntries(), billing);
	}

	public void redeemCode(String code) throws FeedbackException {
		billing.redeemCode(code);
	}
}
