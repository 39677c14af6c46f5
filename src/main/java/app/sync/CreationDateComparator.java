/*
 * Orders file views by a long value: for a MediaFile it is read from getFlagsAt with the
 * configured property id, and for any other file it is the creation date.
 */
package app.sync;

import java.util.Comparator;

class CreationDateComparator implements Comparator {
    /**
     * Only consulted for MediaFile items; other files ignore it.
     */
    private final long propertyId;

    CreationDateComparator(final long propertyId) {
        this.propertyId = propertyId;
    }

    public int compareCreationDate(AbstractFileView<?> item0, AbstractFileView<?> item1) {

        long compCreationDateResult;
        long creationDate0;
        try {
            creationDate0 = item0.getFile() instanceof MediaFile ? (((MediaFile)item0.getFile()).getFlagsAt(propertyId)) : item0.getFile().getCreationDate();
        } catch (ItemException e) {
            // ItemException is checked, so it is rethrown unchecked to pass through
            // Comparator.compare.
            throw new WrappedException(e);
        }
        long creationDate1;
        try {
            creationDate1 = item1.getFile() instanceof MediaFile ? (((MediaFile)item1.getFile()).getFlagsAt(propertyId)) : item1.getFile().getCreationDate();
        } catch (ItemException e) {
            throw new WrappedException(e);
        }
        // Explicit comparison yields only -1, 0 or 1, so the int cast below loses nothing. For
        // example, 1000 against 2000 gives -1.
        if (creationDate0 < creationDate1) {
            compCreationDateResult = -1;
        } else if (creationDate0 > creationDate1) {
            compCreationDateResult = 1;
        } else {
            compCreationDateResult = 0;
        }

        return (int) compCreationDateResult;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareCreationDate((AbstractFileView<?>) o1, (AbstractFileView<?>) o2);
    }
}
