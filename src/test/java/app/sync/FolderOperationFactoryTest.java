package app.sync;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A drop into a folder becomes the operation the folder's access allows. */
class FolderOperationFactoryTest {

	private final ChildKey root = new ChildKey((byte) 26, 1, 5);
	private final ElementKey folderKey = new ElementKey(root, new ChildKey((byte) 2, 1, 9));
	private final ElementKey fileKey = new ElementKey(root, new ChildKey((byte) 18, 1, 7));
	private final Map<ElementKey, Result> stored = new HashMap<ElementKey, Result>();
	private final FolderSource source = stored::get;

	private NodeContent folder(Access access) {
		FolderElement element = new FolderElement(folderKey, root, ElementType.of("b"), 1000);
		stored.put(folderKey, element);
		NodeContent folder = new AccountNode(null, folderKey) {
			@Override
			public Access getAccess() {
				return access;
			}
		};
		folder.onEvent(element, EventType.CONTENT_CHANGED, null);
		return folder;
	}

	@Test
	void editAccessMovesAndNoWriteAccessRefuses() throws Exception {
		stored.put(fileKey, new FileElement(fileKey, new ChildKey((byte) 2, 1, 6), ElementType.of("notes.txt"), 1000));
		ElementRef[] file = { new ElementRef(fileKey) };

		assertInstanceOf(EditOperation.class, FolderOperationFactory.createFolderOperation(folder(Access.OWNER), source, file));
		assertThrows(MoveException.class, () -> FolderOperationFactory.createFolderOperation(folder(Access.READER), source, file));
	}

	@Test
	void aFolderCannotBeDroppedIntoItself() {
		NodeContent folder = folder(Access.OWNER);
		assertThrows(MoveException.class,
				() -> FolderOperationFactory.createFolderOperation(folder, source, new ElementRef[] { new ElementRef(folderKey) }));
	}
}
