package app.sync;

import java.util.List;

/**
 * The billing side of the storage service: what the account's storage is made of, the storage it
 * bought or was given by codes and invitations, the redeeming of codes and the cancelling of its
 * subscription.
 */
public interface BillingService {

	StorageQuota getQuota();

	List<StorageEntry> getEntries();

	/**
	 * Adds the storage of a code to the account.
	 *
	 * @throws FeedbackException when the code is refused
	 */
	void redeemCode(String code) throws FeedbackException;

	/**
	 * Cancels the account's running storage subscription.
	 *
	 * @throws FeedbackException when the billing service refuses
	 */
	void cancelSubscription() throws FeedbackException;
}
