package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Upload of a selected file: its content's transfer is started on the engine for the file's
 * element, the user hears its state, and later hears once when it fails.
 */
class FileUploadActionTest {

	private static final byte TYPE = 18;

	private final AccountRegistry registry = new AccountRegistry(null, null, null);
	private final List<Exception> reported = new ArrayList<Exception>();
	private final List<ElementKey[]> started = new ArrayList<ElementKey[]>();
	private final State state = new State();

	@Test
	void startsTheTransferOfTheFilesContent() throws Exception {
		Engine engine = (Engine) Proxy.newProxyInstance(Engine.class.getClassLoader(),
				new Class<?>[] { Engine.class, BlockReader.class }, (p, method, args) -> {
					if (!method.getName().equals("startTransfer")) return null;
					started.add((ElementKey[]) args[2]);
					return state;
				});
		byte[] data = "hello".getBytes("UTF-8");
		FileHash hash = FileHash.read(ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(data)));
		ElementRevision revision = new ElementRevision(1L, 2L, new Node2((byte) 3, data.length, hash, false), false);
		MediaFile file = new MediaFile(registry, new ElementKey(new ChildKey(TYPE, 1, 1))) {
			final FileContent content = new FileContent(this, revision, FileEntry3.createDefault(), new TransferSessionStore(registry, engine));
			@Override public FileContent getOrCreateContent() { return content; }
			@Override public boolean isFinalized() { return true; }
		};
		FileElement element = new FileElement();
		element.rename(ElementType.of("notes.txt"));
		file.onEvent(element, EventType.GENERAL, null);
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { TYPE }; }
			public ElementHandler create(ElementKey key) { return file; }
		});
		NodeContent folder = new AccountNode(registry, new ElementKey(new ChildKey((byte) 2, 1, 3)));
		AbstractFileView<ViewContext> view = new AbstractFileView<ViewContext>(proxy(ViewContext.class),
				new FileEntry<FileNode>(folder, file.getKey()), null) {
			protected ViewFeature[] createFeatures() { return new ViewFeature[0]; }
			protected Image2 createPreviewImage() { return null; }
			public void onEvent(FileItem3 i, EventType type, Object data) { }
		};
		ActionHost host = (ActionHost) Proxy.newProxyInstance(ActionHost.class.getClassLoader(), new Class<?>[] { ActionHost.class },
				(p, method, args) -> {
					if (method.getName().equals("report")) reported.add((Exception) args[0]);
					return null;
				});
		FileUploadAction action = new FileUploadAction();
		action.createAction(host, proxy(ActionParams.class));

		action.performAction(new Selection(folder, Collections.<AbstractFileView>singletonList(view)), 0);
		assertEquals(1, started.size());
		assertArrayEquals(new ElementKey[] { file.getElementKey() }, started.get(0));
		assertEquals(1, reported.size(), "the user hears the upload's state");

		state.error = new IOException("connection lost");
		state.dispose();
		state.dispose();
		assertEquals(2, reported.size(), "a failed upload is reported once");
		assertSame(state.error, reported.get(1).getCause());
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> null);
	}

	private static class State extends DownloadState2 {
		volatile IOException error;

		State() {
			super(null, new ElementKey[] { DownloadState2.ANY_KEY });
		}

		public boolean isDone() { return error != null; }
		public TransferState getState() { return error == null ? TransferState.RUNNING : TransferState.FAILED; }
		public String getStateDescription() { return "uploading"; }
		public IOException getException() { return error; }
		public long getBytesDone() { return 0; }
		public byte getProgressPercent() { return 0; }
	}
}
