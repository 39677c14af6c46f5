package app.sync;

import java.util.List;

/**
 * The model of the storage details dialog: the account's quota by where it comes from, the
 * purchases, codes and invitations that make it up, and the subscription.
 */
public class StorageDetailsModel extends TextDialogModel {

	private final AccountRegistry accounts;

	private final StorageQuota quota;

	private final List<StorageEntry> entries;

	private final StorageSubscription quotaModel;

	public StorageDetailsModel(AccountRegistry accounts, StorageQuota quota, List<StorageEntry> entries,
			BillingService billing) {
		super(Messages3.getString("StorageDetails.title"), null);
		this.accounts = accounts;
		this.quota = quota;
		this.entries = entries;
		this.quotaModel = new StorageSubscription(entries, billing);
	}

	public StorageQuota getQuota() {
		return quota;
	}

	public List<StorageEntry> getEntries() {
		return entries;
	}

	public long getAlphaInvitationSpace() {
		return quota.getAlphaInvitationSpace();
	}

	public StorageSubscription getQuotaModel() {
		return quotaModel;
	}

	public AccountSettings.UiSettings getSettings() {
		return accounts.getSettings().getUiSettings();
	}

	public boolean hasPurchases() {
		for (StorageEntry entry : entries) {
			if (entry.getPrice() > 0) return true;
		}
		return false;
	}

	public boolean hasCodes() {
		for (StorageEntry entry : entries) {
			if (entry.getCode() != null && entry.getPrice() == 0 && !(entry instanceof InvitationEntry)) return true;
		}
		return false;
	}

	public boolean hasInvitations() {
		for (StorageEntry entry : entries) {
			if (entry instanceof InvitationEntry) return true;
		}
		return false;
	}

	/** How many of the purchases, codes and invitations sections the dialog shows. */
	public int getSectionCount() {
		return (hasPurchases() ? 1 : 0) + (hasCodes() ? 1 : 0) + (hasInvitations() ? 1 : 0);
	}

	/** The share of the total quota, in percent, that comes from the given source; the base includes the bonus. */
	public double getPercentage(StorageType type) {
		long total = quota.getTotalSpace();
		if (total == 0) return 0;
		long part;
		switch (type) {
		case BASE:
			part = quota.getBaseSpace() + quota.getBonusSpace();
			break;
		case PURCHASE:
			part = quota.getPurchasedSpace();
			break;
		case CODE:
			part = quota.getCodeSpace();
			break;
		case INVITE:
			part = quota.getInvitationSpace();
			break;
		default:
			part = quota.getTradeSpace();
		}
		return part * 100.0 / total;
	}

	/**
	 * The name of the user, once the user's account is loaded.
	 *
	 * @throws ItemException while it is not loaded yet (its loading goes on)
	 */
	public String getUserName(ChildKey user) throws SyncAbortException {
		FileNode account = (FileNode) accounts.lookup(user);
		account.load(0);
		return account.getName();
	}
}
