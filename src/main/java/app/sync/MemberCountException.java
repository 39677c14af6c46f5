/*
 * Serializable exception carrying a member limit and a member count, formatted into a localized
 * message. writeFields writes a version byte before the two ints, and readFields reads them back
 * only when that byte matches.
 */
package app.sync;

import java.nio.ByteBuffer;

public class MemberCountException extends SerializableException {
    
    /**
     * Written first so readFields can recognise the two-int layout.
     */
    private final byte VERSION = 1;

    private int limit;

    private int memberCount;
    
    public MemberCountException(final ByteBuffer bb) {
        super(bb);
    }

    @Override
    protected void readFields(final ByteBuffer bb, final int messageLength) {
        if (bb.get() == VERSION) {
            limit = bb.getInt();
            memberCount = bb.getInt();
        } else {
            // Any other leading byte is left to the superclass reader, with one byte less, since
            // it has been consumed.
            super.readFields(bb, messageLength - 1);
        }
    }

    @Override
    protected void writeFields(final ByteBuffer bb) {
        bb.put(VERSION);
        bb.putInt(limit);
        bb.putInt(memberCount);
    }


    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }
    /* (non-Javadoc)
     * @see java.lang.Throwable#getLocalizedMessage()
     */
    @Override
    public String getLocalizedMessage() {
        // The limit and member count fill the parameters of the localized text; getMessage returns
        // the same text.
        return Messages3.getString("Error.MemberCount", limit, memberCount);
    }

    @Override
    public short getType() {
        return 1825;
    }
    
    

}
