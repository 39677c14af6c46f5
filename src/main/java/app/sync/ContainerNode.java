package app.sync;

/**
 * A node body that holds a folder: its link names the folder that it lies in.
 */
public interface ContainerNode {

	NodeLink getLink();
}
