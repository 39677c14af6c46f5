/*
 * Sorts views whose item is linked and whose node is a SetAccessor after every other view, and
 * treats two such views as equal. Every other pair is left to the wrapped comparator.
 */
package app.sync;

import java.util.Comparator;

class TaskOrderComparator implements Comparator {
  
  private final Comparator<AbstractFileView<?>> comparator;
  
  public TaskOrderComparator(Comparator<AbstractFileView<?>> comparator) {
    this.comparator = comparator;
  }
  @SuppressWarnings("unchecked")
  public int compareItems(AbstractFileView<?> lhs, AbstractFileView<?> rhs) {
    FileItem3 first = lhs.getItem();
    FileItem3 second = rhs.getItem();
    try {
      boolean firstIsImport = (first instanceof LinkedFileItem && lhs.getNode() instanceof SetAccessor);
      boolean secondIsImport = (second instanceof LinkedFileItem && rhs.getNode() instanceof SetAccessor);
      if (firstIsImport) {
        if (secondIsImport) {
          return 0;
        } else {
          return 1;
        }
      } else if (secondIsImport) {
        return -1;
      }
    } catch (ItemException e) {
      // Comparator cannot throw checked exceptions, so node lookup failures are rethrown
      // unchecked.
      throw new WrappedException(e);
    }
    
    return comparator.compare(lhs, rhs);
  }
  @Override
  public int compare(Object lhs, Object rhs) {
    return compareItems((AbstractFileView)lhs, (AbstractFileView)rhs);
  }
}
