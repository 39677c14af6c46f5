/*
 * Single-method contract that turns a list of elements and their descendant types into a
 * FolderOperation.
 */
package app.sync;

import java.util.List;

interface Query {

  FolderOperation execute(final List<Element2> orig, final ElementType[] descendantTypes, final boolean recurs)
      throws ItemException;

}
