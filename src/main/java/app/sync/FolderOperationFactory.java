/*
 * Builds the operation for dropping element references onto a folder. A FolderExecutor first
 * collects the descendant types, keys and references. The folder's access then picks an edit
 * operation or an add-links operation; if neither is allowed, a MoveException is thrown.
 */
package app.sync;

import java.util.Arrays;

public class FolderOperationFactory {

  public static FolderOperation createFolderOperation(final NodeContent mFolder, final FolderSource dropTargetFolder,
      final ElementRef[] elementRefs) throws ItemException, MoveException {
    try {
      final FolderExecutor folderExecutor = new FolderExecutor(dropTargetFolder, mFolder, null, null,
          Arrays.asList(elementRefs));
      folderExecutor.execute();
      final ElementType[] descendantTypes = folderExecutor.getDescendantTypes().toArray(
          new ElementType[0]);
      final ChildKey[] descendantKeys = folderExecutor.getDescendantKeys().toArray(
          new ChildKey[0]);
      final ElementRef[] descendantRefs = folderExecutor.getDescendantRefs().toArray(
          new ElementRef[0]);
      final Access access = mFolder.getAccess();
      final Folder folder = (Folder) mFolder.getElement();
      // EDIT_ELEMENT is checked before ADD_LINKS, so a folder allowing both gets an EditOperation.
      if (access.allows(AccessMode.EDIT_ELEMENT))
        return new EditOperation(folder, descendantRefs, descendantTypes,
            descendantKeys).build();
      else if (access.allows(AccessMode.ADD_LINKS)) {
        return new AddLinksOperation(folder, descendantRefs,
            descendantTypes, descendantKeys)
            .build();
      }
      throw new MoveException(
          Messages3.getString("Error.MFolder.NoWriteAccess"));//$NON-NLS-1$
    } catch (final LoadException e) {
      // Load failures from the executor or the folder are rethrown as whatever ErrorMapper.wrap
      // returns.
      throw ErrorMapper.wrap(e);
    }
  }

}
