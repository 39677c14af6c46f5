/*
 * Orders file views by the long value of their SizedAttachment, treating other attachments as
 * zero.
 */
package app.sync;

import java.util.Comparator;

class LongValueComparator implements Comparator {
    public int compareLongValue(AbstractFileView<?> item0, AbstractFileView<?> item1) {

        long value0 = 0;
        try {
            ChannelAttachment attachment0 = item0.getFile().getAttachment();
            if(attachment0 instanceof SizedAttachment) {
                value0 = ((SizedAttachment) attachment0).getLongValue();
            }
        } catch (ItemException e) {
            // The checked ItemException is wrapped so it can escape compare.
            throw new WrappedException(e);
        }
        long value1 = 0;
        try {
            ChannelAttachment attachment1 = item1.getFile().getAttachment();
            if(attachment1 instanceof SizedAttachment) {
                value1 = ((SizedAttachment) attachment1).getLongValue();
            }
        } catch (ItemException e) {
            throw new WrappedException(e);
        }

        long valueDiff = (value0 - value1);
        // Collapses the long difference to -1, 0 or 1 because it cannot be returned as an int
        // directly. For example, 7 against 3 gives 4, hence 1.
        int valueDiffResult = valueDiff < 0 ? -1 : valueDiff > 0 ? 1 : 0;
        return (valueDiffResult);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLongValue((AbstractFileView<?>) o1, (AbstractFileView<?>) o2);
    }
}
