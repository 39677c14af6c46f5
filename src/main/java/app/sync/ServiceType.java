/*
 * Service types are encoded as their ordinal in a four-byte int, and fromBytes rejects any index
 * outside the declared range with a ProtocolException3. The enum also holds a default type, a list
 * of default types and a helper, and builds a dotted address string from a type's ordinal.
 */
package app.sync;

import java.nio.ByteBuffer;

/**
 * Service types. The ordinal is what gets serialized, so entries must not be
 * reordered.
 */
public enum ServiceType
{
	SCORING,
	@Deprecated
	QUOTA,
	IDENTITY,
	LOGGING,
	CONTENT,
	MACHINE,
	FRAGMENT,
	SEARCH,
	@Deprecated
	RECOMMENDER,
	META,
	PING_A,
	PING_B,
	PING_HP,
	PING_SUPER,
	MONITORING,
	NOTIFICATION,
	MANAGEMENT,
	LOADER,
	LIST,
	@Deprecated
	THUMBNAIL,
	TEMPLATE,
	BACKUP,
	DUMMY,
	SHORT_TEMPLATE,
	WEB_SERVER,
	HEARTBEAT,
	IMPORTER,
	MAINTENANCE,
	PROXY,
	USAGE,
	DATAPROXY,
	ACTIVITY,
	@Deprecated
	PURCHASE,
	CBCHECK,
	LISTCHECK,
	@Deprecated
	GIFTCARD,
	SITEMAP,
	@Deprecated
	WEB_MONITORING,
	@Deprecated
	REFERRAL,
	LUCENESEARCH,
	UPLOADAUTHORITY,
	THRIFT,
	FILEREPAIR, 
	LISTVERIFIER,
	MASTER,
	REPLICA,
	LATEST,
	BLOCK,
	PIECE,
	BLOB,
	BLOCKMANAGEMENT,
	BLOCKPROXY,
	PIECEAVAILABILITY,
	PIECEMAINTENANCE,
	FEDERATION,
	FEDERATIONMANAGEMENT,
	WEB_HTTP_HTTPS,
	REMOTEACCESS,
	ALIVE,
	DEVICE,
	MYSQL,
	CONTENT2,
	TEST,
	ONECHUNKDATA,
	CERTIFICATE,
	MAIL,
	UNUSED6,
	UNUSED7,
	UNUSED8,
	UNUSED9,
	UNUSED10;

	public static ServiceType defaultType = ServiceType.PROXY;

	public static ServiceTypeHelper helper = new ServiceTypeHelper();

	public final static ServiceType[] defaultTypes = new ServiceType[] {MACHINE, USAGE, IDENTITY, PROXY, DATAPROXY, META, CONTENT, LIST, UPLOADAUTHORITY};

	public String getAddress(boolean short1, int subId)
	{
		// short1 picks the second part, subId is the third, and the fourth is 2 plus the ordinal;
		// for example IDENTITY, ordinal 2, ends in .4.
		return "127." + (short1 ? "0." : "1.") + subId + "." + (2 + this.ordinal());
	}

	public void toBytes(ByteBuffer bb)
	{
		bb.putInt(this.ordinal());
	}

	public static ServiceType fromBytes(ByteBuffer bb)
	{
		// The raw index is bounds-checked, so a value written by a writer with more entries than
		// this enum fails here instead of mapping to a wrong type.
		int idx = bb.getInt();
		ServiceType[] vals = ServiceType.values();
		if (idx < 0 || idx >= vals.length)
		{
			throw new ProtocolException3("Invalid service type: " + idx);
		}
		return vals[idx];
	}
}
