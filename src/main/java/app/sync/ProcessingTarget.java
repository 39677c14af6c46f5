package app.sync;

/**
 * A tree node that processes given items and can be prioritized.
 * 
 */
public interface ProcessingTarget extends TreeNode, Bindable
{

	/**
	 * Processes the given items with the given context, mode and monitor.
	 */
	public void process(TransferContext delegate, TransferMode mode, Monitor monitor,
			ElementType[] items, FileItem3[] move)
			throws InterruptedException, ItemException, MoveException;

	/**
	 * Returns whether this target is available.
	 */
	public boolean isAvailable();

	/**
	 * Sets the priority of this target.
	 */
	public void setPriority(int priority);

}
