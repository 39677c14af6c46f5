package app.sync;

/**
 * Where the elements that a folder operation or a node factory handles come from: the folder a
 * drop or a listing is read from. Every children source is one.
 */
public interface FolderSource {

	/** The element stored under key. */
	Result getChildren(ElementKey key) throws LoadException;
}
