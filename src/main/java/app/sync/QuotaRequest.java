package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server for the storage quota of a container (an account or a group): its total space
 * and the space used.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7787, the field tag
 * (the hash code of the field name), and the reply, a GroupQuota carrying the container's totals.
 */
class QuotaRequest extends TaskServiceRequest<QuotaRequest, GroupQuota> {

	private final ChildKey container;

	QuotaRequest(ClientConfig config, ChildKey container) {
		super(config);
		this.container = container;
	}

	@Override
	public short getType() {
		return 7787;
	}

	@Override
	protected CommandDefinition<QuotaRequest, GroupQuota> getCommand() {
		return QuotaCommandDef.GET_QUOTA;
	}

	/**
	 * Sends the request and waits for the server's answer.
	 *
	 * @throws ItemException if the server refused the request or could not be reached, or the wait
	 *         was interrupted
	 */
	public QuotaInfo getQuotaInfo() throws ItemException {
		execute();
		try {
			GroupQuota reply = awaitReply();
			return new QuotaInfo(reply.getTotalSpace(), reply.getUsedSpace());
		} catch (ProtocolException2 e) {
			throw new ItemException(e, "The quota of " + container + " could not be read");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ItemException(e, "Reading the quota of " + container + " was interrupted");
		}
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;

		fieldsCount++;
		int fieldOffset = writeFieldHeader(out, "container".hashCode());
		container.toBytes(out);
		writeFieldLength(out, fieldOffset);

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class QuotaCommandDef extends CommandDef<QuotaRequest, GroupQuota> {
		static final QuotaCommandDef GET_QUOTA = new QuotaCommandDef();

		private QuotaCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, QuotaRequest.class, GroupQuota.class);
		}
	}
}
