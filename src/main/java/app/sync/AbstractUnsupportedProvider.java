/*
 * Base class for providers that cannot create anything locally: the node, optional-node and entry
 * creation hooks inherited from BaseProvider all throw InternalRuntimeException instead of
 * returning a result.
 */
package app.sync;

/**
 * Provider that does not support the local creation of nodes or entries.
 */
public abstract class AbstractUnsupportedProvider extends BaseProvider {

  /**
   * Protected and empty, so only subclasses can create instances.
   */
  protected AbstractUnsupportedProvider() {
  }

  @Override
  protected FileItem3 createNode(final TreeNode child,
      final ElementType type) {
    throw new InternalRuntimeException();
  }

  @Override
  protected FileItem3 createNodeOpt(final TreeNode child, final ElementType type,
      final boolean forOpen) {
    throw new InternalRuntimeException();
  }

  @Override
  protected ConflictAction createEntry(final ElementType type, final FileItem3 item,
      final boolean forOpen) {
    throw new InternalRuntimeException();
  }
}
