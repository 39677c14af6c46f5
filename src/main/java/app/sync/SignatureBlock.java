/*
 * Holds a signature over a run of bytes together with up to two keys and, optionally, two key
 * parts, stored as a block placed directly after the bytes it covers. read parses the block from
 * just after its marker byte and copies the covered bytes from before that marker. toBytes writes
 * the marker and the block but not the covered data.
 */
package app.sync;

import java.nio.ByteBuffer;

public class SignatureBlock extends FileMarker {
    private final int len;
    private final byte[] signature;
    private final byte[] data;
    private final byte[] keyPartOne;
    private final byte[] keyPartTwo;

    private SignatureBlock(ElementKey signerKey, ElementKey secondaryKey, byte[] data, byte[] signature, byte[] keyPartOne, byte[] keyPartTwo) {
        super(signerKey, secondaryKey);

        assert signature != null;
        assert data != null;

        this.signature = signature;
        this.data = data;
        this.len = data.length;
        this.keyPartOne = keyPartOne;
        this.keyPartTwo = keyPartTwo;
    }

    private static SignatureBlock create(ElementKey signerKey, ElementKey secondaryKey, ByteBuffer data, byte[] signature, byte[] keyPartOne, byte[] keyPartTwo) {
        // Copies the remaining bytes, so the block keeps its own array and does not track the
        // source buffer's position or later writes.
        byte[] dataBytes = new byte[data.remaining()];
        data.get(dataBytes);

        return new SignatureBlock(signerKey, secondaryKey, dataBytes, signature, keyPartOne, keyPartTwo);
    }

    @Override
    public String toString() {
        return "Sig by: " + this.getSigner() + ", sec: " + this.getSecondary() + ", data: " + (this.data == null ? this.data : this.data.length) + ", sig: " + (this.signature == null ? this.signature : this.signature.length);
    }

    @Override
    public void toBytes(ByteBuffer outBuff) {
        // An empty signature always gets marker 6 and no key parts are written, even when key
        // parts are set.
        boolean enc = keyPartOne != null && keyPartTwo != null && signature.length > 0;

        // marker: 6 = no signature, 8 = signature with key parts, 2 = plain signature
        outBuff.put(signature.length == 0 ? (byte) 6 : (enc ? (byte) 8 : (byte) 2));
        outBuff.putInt(len);
        outBuff.put(signature);

        this.writeKeys(outBuff);

        if (enc) {
            outBuff.put(keyPartOne);
            outBuff.put(keyPartTwo);
        }
    }

    public static SignatureBlock read(byte marker, ByteBuffer data) {
        assert marker == 2 || marker == 6 || marker == 8 :
                "Found marker=" + marker + " for buffer pos=" + data.position() + ", limit=" + data.limit();

        boolean nosig = marker == 6;
        boolean enc = marker == 8;

        // The caller has already consumed the marker, so the block starts one byte back, and the
        // covered data ends there.
        int pos = data.position() - 1;

        int len = data.getInt();
        // The signature length is fixed by the marker: 0, 32 or 256 bytes for markers 6, 8 and 2.
        byte[] signature = new byte[nosig ? 0 : (enc ? 32 : 256)];

        data.get(signature);

        // number of keys that follow: 0, 1 or 2
        byte keyTag = data.get();
        ElementKey signerKey = null;
        ElementKey secondaryKey = null;
        if (keyTag == 1) {
            signerKey = ElementKey.fromBuffer(data);
        } else if (keyTag == 2) {
            signerKey = ElementKey.fromBuffer(data);
            secondaryKey = ElementKey.fromBuffer(data);
        } else {
            assert keyTag == 0;
        }

        byte[] keyPartOne = null;
        byte[] keyPartTwo = null;
        if (enc) {
            keyPartOne = new byte[256];
            data.get(keyPartOne);

            keyPartTwo = new byte[256];
            data.get(keyPartTwo);
        }

        // the signed data precedes the marker byte
        ByteBuffer signedData = data.duplicate();
        // Example: a marker at offset 100 with len 40 gives signed data at offsets 60 through 99;
        // a len larger than pos makes position throw IllegalArgumentException.
        signedData.position(pos - len);
        signedData.limit(pos);

        return SignatureBlock.create(signerKey, secondaryKey, signedData.slice(), signature, keyPartOne, keyPartTwo);
    }
}
