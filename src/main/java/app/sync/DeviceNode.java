package app.sync;

/**
 * A node of the folder tree that stands for a storage device rather than a folder of an account.
 */
public interface DeviceNode extends TreeNode {

	/** The kind of device, by its type code. */
	byte getDeviceType();

	/** The product id of the device, from which its picture is made. */
	String getSource();

	boolean isDirectoryLike();
}
