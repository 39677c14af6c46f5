/*
 * Orders file views ascending by the order value of their node's named attachment. A view with no
 * named attachment, or with order zero, sorts as zero.
 */
package app.sync;

import java.util.Comparator;

class ElementOrderComparator implements Comparator {
  @SuppressWarnings("unchecked")
  public int compareElements(AbstractFileView<?> lhs, AbstractFileView<?> rhs) {
    short lhsOrder = 0;
    short rhsOrder = 0;
    try {
      ChannelAttachment attachment = lhs.getNode().getAttachment();
      if (attachment instanceof NamedAttachment && ((NamedAttachment)attachment).getOrder() != 0) {
        lhsOrder = ((NamedAttachment)attachment).getOrder();
      }
    } catch (ItemException e) {
      throw new WrappedException(e);
    }
    
    try {
      ChannelAttachment attachment = rhs.getNode().getAttachment();
      if (attachment instanceof NamedAttachment && ((NamedAttachment)attachment).getOrder() != 0) {
        rhsOrder = ((NamedAttachment)attachment).getOrder();
      }
    } catch (ItemException e) {
      throw new WrappedException(e);
    }

    // Both orders are shorts widened to int, so the difference cannot overflow. For example,
    // orders 3 and 7 give -4, which places lhs first.
    return lhsOrder - rhsOrder;
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareElements((AbstractFileView)lhs, (AbstractFileView)rhs);
  }
}
