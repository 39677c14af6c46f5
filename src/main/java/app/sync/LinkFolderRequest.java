package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server to link an account folder to the sync task that uses it, for the owner the task
 * runs for. Sent to the server of the logged-in session. Invented wire details: see
 * TaskServiceRequest.
 */
public class LinkFolderRequest extends TaskServiceRequest<LinkFolderRequest, Void> {

	private final ElementKey folderKey;
	private final ElementKey taskKey;
	private final ChildKey ownerKey;

	public LinkFolderRequest(ElementNode folder, ElementKey taskKey, ChildKey ownerKey) {
		super(AccountRegistry.getInstance().getFragmentStore().getClientConfig());
		this.folderKey = folder.getKey();
		this.taskKey = taskKey;
		this.ownerKey = ownerKey;
	}

	@Override
	public short getType() {
		return 7781;
	}

	@Override
	protected CommandDefinition<LinkFolderRequest, Void> getCommand() {
		return LinkFolderCommandDef.LINK_FOLDER;
	}

	/**
	 * Waits until the server has linked the folder.
	 *
	 * @throws ItemException if the server refused the link or could not be reached
	 * @throws CancelException if the wait was interrupted
	 */
	public void awaitCompletion() throws ItemException, CancelException {
		try {
			awaitReply();
		} catch (ProtocolException2 e) {
			throw new ItemException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CancelException(e);
		}
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;
		int fieldOffset;

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "folderKey".hashCode());
		folderKey.toBytes(out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "taskKey".hashCode());
		taskKey.toBytes(out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "ownerKey".hashCode());
		ownerKey.toBytes(out);
		writeFieldLength(out, fieldOffset);

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class LinkFolderCommandDef extends CommandDef<LinkFolderRequest, Void> {
		static final LinkFolderCommandDef LINK_FOLDER = new LinkFolderCommandDef();

		private LinkFolderCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, LinkFolderRequest.class, Void.class);
		}
	}
}
