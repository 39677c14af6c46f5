package app.sync;

/**
 * The account's storage quota by where it comes from: the base and bonus space, and the space
 * bought, given by codes, earned by invitations and traded. The total is their sum.
 */
public class StorageQuota {

	private final long baseSpace;
	private final long bonusSpace;
	private final long purchasedSpace;
	private final long codeSpace;
	private final long invitationSpace;
	private final long tradeSpace;
	private final long alphaInvitationSpace;

	/**
	 * @param alphaInvitationSpace the part of the invitation space earned by invitations in the
	 *            alpha phase
	 */
	public StorageQuota(long baseSpace, long bonusSpace, long purchasedSpace, long codeSpace, long invitationSpace,
			long tradeSpace, long alphaInvitationSpace) {
		this.baseSpace = baseSpace;
		this.bonusSpace = bonusSpace;
		this.purchasedSpace = purchasedSpace;
		this.codeSpace = codeSpace;
		this.invitationSpace = invitationSpace;
		this.tradeSpace = tradeSpace;
		this.alphaInvitationSpace = alphaInvitationSpace;
	}

	public long getBaseSpace() {
		return baseSpace;
	}

	public long getBonusSpace() {
		return bonusSpace;
	}

	public long getPurchasedSpace() {
		return purchasedSpace;
	}

	public long getCodeSpace() {
		return codeSpace;
	}

	public long getInvitationSpace() {
		return invitationSpace;
	}

	public long getTradeSpace() {
		return tradeSpace;
	}

	public long getAlphaInvitationSpace() {
		return alphaInvitationSpace;
	}

	public long getTotalSpace() {
		return baseSpace + bonusSpace + purchasedSpace + codeSpace + invitationSpace + tradeSpace;
	}
}
