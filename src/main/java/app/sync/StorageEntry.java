package app.sync;

import java.util.Date;

/**
 * A part of the account's storage: bought (a positive price), given by a code, or earned by an
 * invitation (InvitationEntry), each adding its size from its start date until its expiry date.
 */
public class StorageEntry {

	private final Date startDate;
	private final Date expiryDate;
	private final long size;
	private final double price;
	private final String currency;
	private final String code;

	/**
	 * @param expiryDate null for storage that does not expire
	 * @param code the code the storage was given for, or null
	 */
	public StorageEntry(Date startDate, Date expiryDate, long size, double price, String currency, String code) {
		this.startDate = startDate;
		this.expiryDate = expiryDate;
		this.size = size;
		this.price = price;
		this.currency = currency;
		this.code = code;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public long getSize() {
		return size;
	}

	public double getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCode() {
		return code;
	}

	/** Whether the storage counts now: it has started and not expired. */
	public boolean isValid() {
		long now = System.currentTimeMillis();
		return (startDate == null || startDate.getTime() <= now) && (expiryDate == null || expiryDate.getTime() > now);
	}
}
