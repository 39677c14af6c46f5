/*
 * Orders file views by the name of their NamedAttachment, using case-sensitive string order.
 */
package app.sync;

import java.util.Comparator;

class TextComparator implements Comparator {
    public int compareText(AbstractFileView<?> item0, AbstractFileView<?> item1) {

        // Stays empty when the attachment is not a NamedAttachment or its name is null, so such
        // items sort before named ones.
        String text0 = "";
        try {
            ChannelAttachment attachment0 = item0.getFile().getAttachment();
            if(attachment0 instanceof NamedAttachment) {
                if(((NamedAttachment)attachment0).getName() != null) {
                    text0 = ((NamedAttachment)attachment0).getName();
                }
            }
        } catch (ItemException e) {
            // The checked ItemException is wrapped so it can pass out of compare.
            throw new WrappedException(e);
        }
        String text1 = "";
        try {
            ChannelAttachment attachment1 = item1.getFile().getAttachment();
            if(attachment1 instanceof NamedAttachment) {
                if(((NamedAttachment)attachment1).getName() != null) {
                    text1 = ((NamedAttachment)attachment1).getName();
                }
            }
        } catch (ItemException e) {
            throw new WrappedException(e);
        }

        // Compares UTF-16 code units, so "Zoo" sorts before "apple".
        int compTextResult = text0.compareTo(text1);
        return (compTextResult);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareText((AbstractFileView<?>) o1, (AbstractFileView<?>) o2);
    }
}
