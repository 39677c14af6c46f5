/*
 * Orders file views by the label text of their SizedAttachment, case-sensitively.
 */
package app.sync;

import java.util.Comparator;

class LabelComparator implements Comparator {
    public int compareLabel(AbstractFileView<?> item0, AbstractFileView<?> item1) {

        // Stays empty when the attachment is not a SizedAttachment or has no label, so such items
        // sort before any labeled one.
        String text0 = "";
        try {
            ChannelAttachment attachment0 = item0.getFile().getAttachment();
            if(attachment0 instanceof SizedAttachment) {
                if(((SizedAttachment) attachment0).getLabel() != null) {
                    text0 = ((SizedAttachment) attachment0).getLabel();
                }
            }
        } catch (ItemException e) {
            // Wrapping makes the checked ItemException unchecked so it can leave compare.
            throw new WrappedException(e);
        }
        String text1 = "";
        try {
            ChannelAttachment attachment1 = item1.getFile().getAttachment();
            if(attachment1 instanceof SizedAttachment) {
                if(((SizedAttachment) attachment1).getLabel() != null) {
                    text1 = ((SizedAttachment) attachment1).getLabel();
                }
            }
        } catch (ItemException e) {
            throw new WrappedException(e);
        }

        // String.compareTo compares UTF-16 code units, so uppercase letters sort before lowercase:
        // "B" comes before "a".
        int compTextResult = text0.compareTo(text1);
        return (compTextResult);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLabel((AbstractFileView<?>) o1, (AbstractFileView<?>) o2);
    }
}
