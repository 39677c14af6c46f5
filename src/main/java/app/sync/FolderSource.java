package app.sync;

/**
 * Where the elements that a folder operation or a node factory handles come from: the folder a
 * drop or a listing is read from.
 */
public interface FolderSource {
}
