/*
 * Plain holder of protocol setup values in public fields, with a partial copy method and a string
 * form.
 */
package app.sync;

import java.util.Arrays;
import java.util.TimeZone;

public class ProtocolInitializationMessage {
	public byte[] supportedProtocols;
	public int serviceType;
	public NodeRole serviceInterfaceType;
	public String network;
	public byte compilation;
	public int buildNr;
	public int machineId;

	public ChildKey userId;
	public String language;

	public long time;
	public TimeZone timezone;

	public int serviceId;
	public NodeRole role;
	public byte[] features;
	public byte[] sessionId;
	public int clientId;
	public String networkName;
	public byte flags;
	public int capabilities;
	public int buildNumber;
	public ChildKey childKey;
	public TimeZone timeZone;

	/**
	 * Returns a new instance with only network, compilation, buildNr, machineId, userId and
	 * language copied; every other field keeps its default of null or 0. userId is assigned by
	 * reference, so both instances share one ChildKey object.
	 */
	public ProtocolInitializationMessage copyHeaderFields() {
		ProtocolInitializationMessage c = new ProtocolInitializationMessage();
		c.network = network;
		c.compilation = compilation;
		c.buildNr = buildNr;
		c.machineId = machineId;
		c.userId = userId;
		c.language = language;

		return c;
	}

	/**
	 * Prints the fields from supportedProtocols through timezone; fields declared after timezone
	 * are not included.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ProtocolInitializationMessage [supportedProtocols=");
		builder.append(Arrays.toString(supportedProtocols));
		builder.append(", serviceType=");
		builder.append(serviceType);
		builder.append(", serviceInterfaceType=");
		builder.append(serviceInterfaceType);
		builder.append(", network=");
		builder.append(network);
		builder.append(", compilation=");
		builder.append(compilation);
		builder.append(", buildNr=");
		builder.append(buildNr);
		builder.append(", machineId=");
		builder.append(machineId);
		builder.append(", userId=");
		builder.append(userId);
		builder.append(", language=");
		builder.append(language);
		builder.append(", time=");
		builder.append(time);
		builder.append(", timezone=");
		builder.append(timezone);
		builder.append("]");
		return builder.toString();
	}
}
