package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Upload of a selected file of alice's account, logged in through the storage service's stand-in:
 * the transfer of the file's stored content runs on the session's engine, which reads it back from
 * the stand-in, and the user hears its state.
 */
class FileUploadActionTest {

	@TempDir
	static Path data;

	private SessionLoader session;

	@AfterEach
	void logOut() {
		session.dispose(true);
		AccountRegistry.setInstance(null);
		AppHost.getInstance().setRegistry(null);
	}

	@Test
	void runsTheTransferOfTheFilesStoredContent() throws Exception {
		AccountRegistry registry = ElementRequestTest.login(data, "alice", "secret");
		// the session's engine, as the program's login makes it
		session = ElementRequestTest.startSession(data, registry);
		NodeContent folder = (NodeContent) registry.lookup(new ElementKey(registry.getFragmentStore().getRootKey()));
		ChildKey id = folder.uploadFile(Files.write(data.resolve("notes.txt"), "hello".getBytes()).toFile(), "notes.txt",
				new ConsoleProgressListener(System.out), true);
		MediaFile file = (MediaFile) registry.lookup(new ElementKey(registry.getFragmentStore().getRootKey(), id));
		file.ensureLoaded();
		AbstractFileView<ViewContext> view = new AbstractFileView<ViewContext>(proxy(ViewContext.class),
				new FileEntry<FileNode>(folder, file.getKey()), null) {
			protected ViewFeature[] createFeatures() { return new ViewFeature[0]; }
			protected Image2 createPreviewImage() { return null; }
			public void onEvent(FileItem3 i, EventType type, Object data) { }
		};
		List<Exception> reported = new ArrayList<Exception>();
		ActionHost host = (ActionHost) Proxy.newProxyInstance(ActionHost.class.getClassLoader(), new Class<?>[] { ActionHost.class },
				(p, method, args) -> {
					if (method.getName().equals("report")) reported.add((Exception) args[0]);
					return null;
				});
		FileUploadAction action = new FileUploadAction();
		action.createAction(host, proxy(ActionParams.class));

		action.performAction(new Selection(folder, Collections.<AbstractFileView>singletonList(view)), 0);
		assertEquals(1, reported.size());
		assertEquals(Messages3.getString("FileUploadAction.UploadState", "notes.txt", "finished"), reported.get(0).getMessage());
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> null);
	}
}
