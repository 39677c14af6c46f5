package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server to remove a sync or backup task. execute returns once the server has answered
 * or the request could not be sent; nothing is reported back. Invented wire details: see
 * TaskServiceRequest.
 */
public class RemoveTaskRequest extends TaskServiceRequest<RemoveTaskRequest, Void> {

	private final ElementKey taskKey;

	public RemoveTaskRequest(ClientConfig config, ElementKey taskKey) {
		super(config);
		this.taskKey = taskKey;
	}

	@Override
	public short getType() {
		return 7782;
	}

	@Override
	protected CommandDefinition<RemoveTaskRequest, Void> getCommand() {
		return RemoveTaskCommandDef.REMOVE_TASK;
	}

	/** Sends the request and waits until it is answered; an interrupt ends the wait. */
	@Override
	public void execute() {
		sendAndClose();
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;

		fieldsCount++;
		int fieldOffset = writeFieldHeader(out, "taskKey".hashCode());
		taskKey.toBytes(out);
		writeFieldLength(out, fieldOffset);

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class RemoveTaskCommandDef extends CommandDef<RemoveTaskRequest, Void> {
		static final RemoveTaskCommandDef REMOVE_TASK = new RemoveTaskCommandDef();

		private RemoveTaskCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, RemoveTaskRequest.class, Void.class);
		}
	}
}
