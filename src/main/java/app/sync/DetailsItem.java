package app.sync;

/**
 * The node that shows the details of an item of a device, with the space of its storage.
 */
public interface DetailsItem extends TreeNode, StorageInfoProvider {
}
