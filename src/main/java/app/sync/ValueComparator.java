/*
 * Orders file views by the string value of their SizedAttachment, compared as text.
 */
package app.sync;

import java.util.Comparator;

class ValueComparator implements Comparator {
    public int compareValue(AbstractFileView<?> item0, AbstractFileView<?> item1) {

        // Stays empty when the attachment is not a SizedAttachment or its value is null, so such
        // items sort first.
        String text0 = "";
        try {
            ChannelAttachment attachment0 = item0.getFile().getAttachment();
            if(attachment0 instanceof SizedAttachment) {
                if(((SizedAttachment) attachment0).getValue() != null) {
                    text0 = ((SizedAttachment) attachment0).getValue();
                }
            }
        } catch (ItemException e) {
            // Wrapping lets the checked ItemException leave compare.
            throw new WrappedException(e);
        }
        String text1 = "";
        try {
            ChannelAttachment attachment1 = item1.getFile().getAttachment();
            if(attachment1 instanceof SizedAttachment) {
                if(((SizedAttachment) attachment1).getValue() != null) {
                    text1 = ((SizedAttachment) attachment1).getValue();
                }
            }
        } catch (ItemException e) {
            throw new WrappedException(e);
        }

        // This is text order, not numeric: "10" sorts before "9" because '1' is less than '9'.
        int compTextResult = text0.compareTo(text1);
        return (compTextResult);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareValue((AbstractFileView<?>) o1, (AbstractFileView<?>) o2);
    }
}
