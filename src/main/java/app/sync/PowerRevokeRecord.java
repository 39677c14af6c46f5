/*
 * A PowerRecord subtype for revocation that only fixes its kind byte and type number. It declares
 * no fields, so it reads by skipping every tagged field at its level and writes just empty public
 * and secure field groups after its parent's.
 */
package app.sync;

import java.nio.ByteBuffer;

public final class PowerRevokeRecord extends PowerRecord{
    /**
     * This kind byte is passed to the PowerRecord constructor and, together with the type number,
     * sets this record apart from the grant and update records, which use 0x37 and 0x39.
     */
    private static byte revokeKind = 0x38;

    public PowerRevokeRecord(Location from, Location to, TimePeriod period, long dn, Account asAdmin) {
        super(from, to, period, dn, asAdmin, revokeKind);
    }

    @Override
    public short getType() {
        return 377;
    }

    public PowerRevokeRecord() {
    }


    @Override
    public int readFields(ByteBuffer in) {
        int level = super.readFields(in);
        final byte fieldCount = in.get();
        for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
            final int fieldLength = IntCodec.readLength(in);
            final int tag = in.getInt();
            final int valueStart = in.position();
            // No tag is handled here: each field is skipped by its declared length, and checkField
            // then checks the position.
            switch (tag) {
                default: {
                    skipField(in, fieldLength, tag, level);
                    break;
                }
            }
            checkField(in, valueStart, fieldLength, tag);
        }
        return level + 1;
    }

    @Override
    public int writeFields(ByteBuffer out, ByteBuffer secureOut) {
        int level = super.writeFields(out, secureOut);
        int fieldCount = 0;
        byte secureFieldCount = 0;
        final int countPos = reserveCount(out);
        final int secureCountPos = reserveSecureCount(secureOut);
        // Zero counts are still written into the reserved slots, keeping the per-level framing
        // that readFields expects.
        finishFields(out, (byte)fieldCount, countPos, level);
        finishSecureFields(secureOut, secureFieldCount, secureCountPos, level);
        return level + 1;
    }
}
