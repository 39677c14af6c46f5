/*
 * Orders file views by parsing the number text of their SizedAttachment as an int, so "9" sorts
 * before "12", unlike plain text order.
 */
package app.sync;

import java.util.Comparator;

class NumericTextComparator implements Comparator {
    public int compareNumericText(AbstractFileView<?> item0, AbstractFileView<?> item1) {

        // Remains zero when the attachment is not a SizedAttachment, when the text is null or when
        // it fails to parse, so those items tie with a real 0.
        int value0 = 0;
        try {
            ChannelAttachment attachment0 = item0.getFile().getAttachment();
            if(attachment0 instanceof SizedAttachment) {
                String numberText = ((SizedAttachment) attachment0).getNumberText();
                if(numberText != null) {
                    value0 = Integer.valueOf(numberText);
                }
            }
        } catch (ItemException e) {
            // Wrapping lets the checked ItemException pass out of compare, while parse errors fall
            // through to the empty handler below.
            throw new WrappedException(e);
        } catch (NumberFormatException nfe) {
            //nothing of concern
        }
        int value1 = 0;
        try {
            ChannelAttachment attachment1 = item1.getFile().getAttachment();
            if(attachment1 instanceof SizedAttachment) {
                String numberText = ((SizedAttachment) attachment1).getNumberText();
                if(numberText != null) {
                    value1 = Integer.valueOf(numberText);
                }
            }
        } catch (ItemException e) {
            throw new WrappedException(e);
        } catch (NumberFormatException nfe) {
            //nothing of concern
        }

        // The difference of the parsed values gives the order: "12" against "9" yields 12 - 9 = 3,
        // so the first sorts after the second.
        return (value0 - value1);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNumericText((AbstractFileView<?>) o1, (AbstractFileView<?>) o2);
    }
}
