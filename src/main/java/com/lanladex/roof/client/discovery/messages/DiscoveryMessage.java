/*
 * Holds one discovery message's host identity and sequence number, plus the list of message
 * objects it carries. Callers build it, append decoded messages with addMessage, and read them
 * back through getMessages, which returns the internal list itself rather than a copy.
 */
package com.lanladex.roof.client.discovery.messages;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryMessage {
	private HostId hostId;
	private short sequenceNumber;
	/**
	 * The capacity of 3 is only a sizing hint, and the list grows as more messages are added.
	 */
	private List<Object> messages = new ArrayList<Object>(3);

	public DiscoveryMessage(HostId hostId, short sequenceNumber) {
		this.hostId = hostId;
		this.sequenceNumber = sequenceNumber;
	}
	
	public DiscoveryMessage(byte[] hostId, short sequenceNumber) {
		this.hostId = new HostId(hostId);
		this.sequenceNumber = sequenceNumber;
	}

	public HostId getHostId() {
		return hostId;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void addMessage(Object msg) {
		messages.add(msg);
	}

	public List<Object> getMessages() {
		return messages;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("huid=").append(hostId);
		buf.append(" seq=").append(sequenceNumber);
		// The list text is appended with no separator, so the output looks like "huid=<id>
		// seq=5[INFO [...]]".
		buf.append(messages.toString());
		return buf.toString();
	}

}
