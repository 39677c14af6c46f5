package app.sync;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * Product key with easy to read/easy to remember characters.
 */
public class LicenseKey extends Message2
{

    protected static final char[] ALPHABET = { 'A', 'B', 'C', 'D', 'E', 'F',
        'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
        'W', 'X', 'Y', 'Z', '2', '3', '4', '5', '6', '7', '8', '9' };
    private String code;

    /**
     * Creates a new code for a given license id.
     * 
     * @param licenseId
     */
    public LicenseKey(final ChildKey licenseId) {
        // 60 random bits make exactly 12 base-32 digits, because 32^12 = 2^60.
        this.code = generateCode(licenseId,
            new BigInteger(60, MathUtil.getSecureRandom()));
    }

    public LicenseKey(final String licenseKey) throws InvalidLicenseKeyException {
        if (isValidCode(licenseKey)) {
            this.code = licenseKey;
        } else {
            throw new InvalidLicenseKeyException(licenseKey);
        }
    }

    private String generateCode(final ChildKey licenseId, final BigInteger random) {
        assert licenseId.getElementType() == 39;

        // Ids become 1 to 7 characters, which matches the length rule for the first two parts in
        // isValidCode.
        final String id = encodeInt(licenseId.getId());
        final String serverId = encodeInt(licenseId.getServerId());
        final String randCode = encodeBase(random, 12);
        final String[] pieces = new String[3];
        for (int i = 0; i < pieces.length; i++) {
            // Splits the 12 random characters into three groups of 4.
            pieces[i] = randCode.substring(i * 4, (i + 1) * 4);
        }
        return new StringBuilder(id).append("-").append(serverId).append("-")
            .append(StringUtil.join(pieces, '-')).toString();

    }

    /**
     * A negative value maps above Integer.MAX_VALUE, so it never collides with a positive one. For
     * example, -1 becomes 2147483648, which encodes to "CAAAAAA".
     */
    private String encodeInt(final int number) {
        long absolute = number;
        if (absolute < 0) {
            absolute = -absolute + Integer.MAX_VALUE;
        }
        return encodeBase(BigInteger.valueOf(absolute), 1);
    }

    /**
     * Digits are collected least significant first, padded with 'A' (zero), then reversed. For
     * example, 33 gives "BB", and 0 with minimum length 1 gives "A".
     */
    private String encodeBase(final BigInteger number, final int minimumLength) {
        final StringBuilder s = new StringBuilder();
        BigInteger mod = number;
        final BigInteger modulo = BigInteger.valueOf(ALPHABET.length);
        while (!mod.equals(BigInteger.ZERO)) {
            s.append(ALPHABET[(mod.remainder(modulo)).intValue()]);
            mod = mod.divide(modulo);
        }
        while (s.length() < minimumLength) {
            s.append(ALPHABET[0]);
        }
        return s.reverse().toString();

    }

    /**
     * Check if the code has the format "ab-cd-efgh-ijkl-mnop".
     * 
     * @param code
     *            The code to check
     * @return true if it is a valid code, false otherwise
     */
    public static boolean isValidCode(final String code) {
        if (code == null) {
            return false;
        }
        // split drops trailing empty strings, so a trailing hyphen changes the part count. Only
        // the part count and the lengths are checked.
        final String[] parts = code.split("-");
        return parts.length == 5 && lengthBetween(parts[0], 1, 7)
            && lengthBetween(parts[1], 1, 7) && parts[2].length() == 4
            && parts[3].length() == 4 && parts[4].length() == 4;
    }

    private static boolean lengthBetween(final String s, final int minimum,
        final int maximum) {
        return s.length() >= minimum && s.length() <= maximum;
    }

    /**
     * The prefix is the first two parts of the code (i.e. <em>ab-cd</em> of
     * <em>ab-cd-efgh-ijkl-mnop</em>).
     * 
     * @return The prefix
     */
    public String getPrefix() {
        // Assumes the code has at least two hyphens, which every generated or validated code has.
        final int start1 = this.code.indexOf("-");
        final int start2 = this.code.indexOf("-", start1 + 1);
        return this.code.substring(0, start2);
    }

    /**
     * Returns the code parts.<br>
     * The code parts consist of the first two hyphen-separated blocks and the
     * remaining blocks.<br>
     * For example, the code 'ab-cd-efgh-ijkl-mnop' yields the code parts
     * {@code code1="ab-cd"} and {@code code2 = "efgh-ijkl-mnop"}.
     * 
     * @return the parts {@code code1} and {@code code2}
     */
    public StringPair getParts() {
        final int start1 = this.code.indexOf("-");
        final int start2 = this.code.indexOf("-", start1 + 1);
        return new StringPair(this.code.substring(0, start2), this.code.substring(
            start2 + 1, this.code.length()));
    }

    /**
     * Gets the code.
     * 
     * @return The code
     */
    public String getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return this.code;
    }

    @Override
    public short getType() {
        return 7706;
    }

    /**
     * Creates new, empty LicenseKey.
     */
    public LicenseKey() {
    }

    @Override
    public int readFrom(final ByteBuffer cbr) {
        int bytes = super.readFrom(cbr);
        final byte nFields = cbr.get();
        for (int i = 0; i < nFields; i++) {
            final int fieldLen = IntCodec.readSize(cbr);
            final int fieldCode = cbr.getInt();
            final int pos = cbr.position();
            switch (fieldCode) {
                case 3059181: // code
                    this.code = IntCodec.readString(cbr);
                    break;
                default:
                    skipUnknownField(cbr, fieldLen, fieldCode, bytes);
            }
            skipToFieldEnd(cbr, pos, fieldLen, fieldCode);
        }
        // The extra 1 counts the field-count byte.
        return bytes + 1;
    }

    @Override
    public int write(final ByteBuffer dbw) {
        int bytes = super.write(dbw);
        // The field count is known only after writing, so it goes to endFields last.
        byte nFields = 0;
        int fields = beginFields(dbw);
        if (this.code != null) {
            nFields++;
            final int pos = beginField(dbw, 3059181);
            IntCodec.writeString(this.code, dbw);
            endField(dbw, pos);
        }

        endFields(dbw, nFields, fields, bytes);
        return bytes + 1;
    }

}
