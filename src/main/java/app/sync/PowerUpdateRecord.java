package app.sync;

import java.nio.ByteBuffer;

/**
 * Update variant of PowerRecord. It passes its own kind byte to the superclass and adds no fields
 * of its own.
 */
public final class PowerUpdateRecord extends PowerRecord{
    private static byte updateKind = 0x39;

    public PowerUpdateRecord(Location from, Location to, TimePeriod period, long dn, Account asAdmin) {
        super(from, to, period, dn, asAdmin, updateKind);
    }

    @Override
    public short getType() {
        return 376;
    }

    public PowerUpdateRecord() {
    }


    @Override
    public int readFields(ByteBuffer in) {
        int level = super.readFields(in);
        // Every tag reaches the default branch and is skipped, so fields from other writers still
        // read cleanly.
        final byte fieldCount = in.get();
        for (int __i__ = 0; __i__ < fieldCount; __i__++) {
            final int __bytes__ = IntCodec.readLength(in);
            final int __tag__ = in.getInt();
            final int __marker__ = in.position();
            switch (__tag__) {
                default: {
                    skipField(in, __bytes__, __tag__, level);
                    break;
                }
            }
            checkField(in, __marker__, __bytes__, __tag__);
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
        // Both counts stay zero, so only empty field headers follow the superclass data.
        finishFields(out, (byte)fieldCount, countPos, level);
        finishSecureFields(secureOut, secureFieldCount, secureCountPos, level);
        return level + 1;
    }

}
