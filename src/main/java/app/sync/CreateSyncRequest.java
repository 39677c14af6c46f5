package app.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Asks the server to create a sync or backup task between two locations. The reply names the new
 * task's element.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: a location is written as its type
 * short and then a local location's own bytes (LocalLocation.writeTo) or a remote location's
 * folder key.
 */
public class CreateSyncRequest extends TaskServiceRequest<CreateSyncRequest, ObjectRef> {

	private final Location destination;
	private final Location source;
	private final long lastSync;
	private final TimePeriod period;
	private final int compareMode;

	private ElementKey taskKey;

	public CreateSyncRequest(ClientConfig config, Location destination, Location source, long lastSync, TimePeriod period, int compareMode) {
		super(config);
		this.destination = destination;
		this.source = source;
		this.lastSync = lastSync;
		this.period = period;
		this.compareMode = compareMode;
	}

	@Override
	public short getType() {
		return 7780;
	}

	@Override
	protected CommandDefinition<CreateSyncRequest, ObjectRef> getCommand() {
		return CreateSyncCommandDef.CREATE_SYNC;
	}

	/**
	 * Waits until the server has created the task.
	 *
	 * @throws CancelException if the task was not created or the wait was interrupted
	 */
	public void awaitResult() throws CancelException {
		try {
			taskKey = awaitReply().meta;
		} catch (ProtocolException2 e) {
			throw new CancelException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CancelException(e);
		}
	}

	/** The new task's element; set by awaitResult. */
	public ElementKey getTaskKey() {
		return taskKey;
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;
		int fieldOffset;

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "destination".hashCode());
		writeLocation(destination, out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "source".hashCode());
		writeLocation(source, out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "lastSync".hashCode());
		IntCodec.writeLong(lastSync, out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "period".hashCode());
		period.toBytes(out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "compareMode".hashCode());
		IntCodec.writeInt(compareMode, out);
		writeFieldLength(out, fieldOffset);

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	private static void writeLocation(Location location, ByteBuffer out) {
		out.putShort(location.getType());
		if (location instanceof RemoteLocation) {
			((RemoteLocation) location).getFolderKey().toBytes(out);
		} else {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				((LocalLocation) location).writeTo(bytes);
			} catch (IOException e) {
				// a byte array stream does not fail
				throw new IllegalStateException(e);
			}
			out.put(bytes.toByteArray());
		}
	}

	static final class CreateSyncCommandDef extends CommandDef<CreateSyncRequest, ObjectRef> {
		static final CreateSyncCommandDef CREATE_SYNC = new CreateSyncCommandDef();

		private CreateSyncCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, CreateSyncRequest.class, ObjectRef.class);
		}
	}
}
