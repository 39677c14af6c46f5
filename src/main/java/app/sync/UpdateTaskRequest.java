package app.sync;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * Asks the server to change a sync or backup task: its two locations, its period, when it runs
 * next and the filters it applies. Invented wire details besides those of TaskServiceRequest: type
 * 7796; the locations as PowerRecord writes them, the next run in milliseconds, the filters as a
 * count and their names.
 */
public class UpdateTaskRequest extends TaskServiceRequest<UpdateTaskRequest, Void> {

	private final ElementKey taskKey;
	private final Location source;
	private final Location target;
	private final TimePeriod period;
	private final long nextRun;
	private final Set<String> filters;

	public UpdateTaskRequest(ClientConfig config, ElementKey taskKey, Location source, Location target, TimePeriod period,
			long nextRun, Set<String> filters) {
		super(config);
		this.taskKey = taskKey;
		this.source = source;
		this.target = target;
		this.period = period;
		this.nextRun = nextRun;
		this.filters = filters;
	}

	@Override
	public short getType() {
		return 7796;
	}

	@Override
	protected CommandDefinition<UpdateTaskRequest, Void> getCommand() {
		return UpdateTaskCommandDef.UPDATE_TASK;
	}

	/**
	 * Waits until the server has changed the task.
	 *
	 * @throws FeedbackException if it did not, or the wait was interrupted
	 */
	public void awaitResult() throws FeedbackException {
		try {
			awaitReply();
		} catch (ProtocolException2 e) {
			throw new FeedbackException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new FeedbackException(e);
		}
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		int fieldOffset = writeFieldHeader(out, "taskKey".hashCode());
		taskKey.toBytes(out);
		writeFieldLength(out, fieldOffset);
		fieldOffset = writeFieldHeader(out, "source".hashCode());
		PowerRecord.writeLocation(source, out);
		writeFieldLength(out, fieldOffset);
		fieldOffset = writeFieldHeader(out, "target".hashCode());
		PowerRecord.writeLocation(target, out);
		writeFieldLength(out, fieldOffset);
		fieldOffset = writeFieldHeader(out, "period".hashCode());
		period.toBytes(out);
		writeFieldLength(out, fieldOffset);
		fieldOffset = writeFieldHeader(out, "nextRun".hashCode());
		IntCodec.writeLong(nextRun, out);
		writeFieldLength(out, fieldOffset);
		fieldOffset = writeFieldHeader(out, "filters".hashCode());
		IntCodec.writeInt(filters.size(), out);
		for (String name : filters) IntCodec.writeString(name, out);
		writeFieldLength(out, fieldOffset);
		endFields(out, (byte) 6, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class UpdateTaskCommandDef extends CommandDef<UpdateTaskRequest, Void> {
		static final UpdateTaskCommandDef UPDATE_TASK = new UpdateTaskCommandDef();

		private UpdateTaskCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, UpdateTaskRequest.class, Void.class);
		}
	}
}
