/*
 * Places an operation message in the view as a key that has no name and ignores state, sort and
 * refresh calls. Two such keys are equal when their messages are equal.
 */
package app.sync;

/**
 * View entry wrapping an {@link OperationMessage}.
 */
public class ErrorItem extends ViewKey {
  private final OperationMessage errorInfo;

  public ErrorItem(ItemContainer container, OperationMessage errorInfo) {
    super(container, true, false);
    this.errorInfo = errorInfo;
  }
  
  @Override
  public OperationMessage getErrorInfo() {
    return errorInfo;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void applyState(SortMode sortMode, boolean visible) {
  
  }

  @Override
  public void refresh() {
  
  }

  @Override
  public void clearState() {
  
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof ErrorItem && ((ErrorItem)object).errorInfo.equals(errorInfo)) {
      return true;
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Hashing the message keeps hashCode consistent with equals.
    return errorInfo.hashCode();
  }

}
