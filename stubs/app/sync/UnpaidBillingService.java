package app.sync;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for the billing side of the storage service, which can't be had: the account has
 * paid for nothing and holds no storage from it, no code is taken and there is no subscription to
 * cancel.
 */
public class UnpaidBillingService implements BillingService {

	@Override
	public StorageQuota getQuota() {
		return new StorageQuota(0, 0, 0, 0, 0, 0, 0);
	}

	@Override
	public List<StorageEntry> getEntries() {
		return Collections.emptyList();
	}

	@Override
	public void redeemCode(String code) throws FeedbackException {
		throw new FeedbackException(Messages3.getString("MyStorage.code.refused", code), false);
	}

	@Override
	public void cancelSubscription() throws FeedbackException {
		throw new FeedbackException(Messages3.getString("StorageDetails.cancelSubscription.refused"), false);
	}
}
