/*
 * Orders file views by attachment area, width times height, for raw-typed sorting.
 */
package app.sync;

import java.util.Comparator;

class AreaComparator implements Comparator {
    /**
     * Returns area0 minus area1, so a 4x3 attachment compared with a 2x5 one gives 12 - 10 = 2 and
     * the first sorts after the second.
     */
    public int compareArea(AbstractFileView<?> item0, AbstractFileView<?> item1) {

        // Stays zero unless the attachment is a SizedAttachment, so other items tie with zero-area
        // ones.
        int area0 = 0;
        try {
            ChannelAttachment attachment0 = item0.getFile().getAttachment();
            if(attachment0 instanceof SizedAttachment) {
                area0 = (((SizedAttachment)attachment0).getWidth() * ((SizedAttachment)attachment0).getHeight());
            }
        } catch (ItemException e) {
            // Wrapping lets the checked ItemException leave compare.
            throw new WrappedException(e);
        }
        int area1 = 0;
        try {
            ChannelAttachment attachment1 = item1.getFile().getAttachment();
            if(attachment1 instanceof SizedAttachment) {
                area1 = (((SizedAttachment)attachment1).getWidth() * ((SizedAttachment)attachment1).getHeight());
            }
        } catch (ItemException e) {
            throw new WrappedException(e);
        }

        int areaDiff = (area0 - area1);
        return areaDiff;
    }

    @Override
    public int compare(Object o1, Object o2) { 
        return compareArea((AbstractFileView<?>) o1, (AbstractFileView<?>) o2);
    }
}
