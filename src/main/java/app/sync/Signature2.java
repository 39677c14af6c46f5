/*
 * One signature of a signed message, with its binary form: a type byte, the signer's child key, a
 * presence flag with an optional owner key, a length-prefixed signature, and for type 2 two more
 * length-prefixed HMAC key fields. toBuffer writes this layout and read parses it in the same
 * order. signingKey is filled in on the receiving side and is never written.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class Signature2
{
	public byte signatureType;
	public ChildKey signer;
	public ChildKey signatureOwner;
	public byte[] signature;
	public byte[] encryptedHmacKey;
	public byte[] encryptedHmacKeySig;

	// not serialized
	public FileEntry3 signingKey;

	public ChannelBuffer toBuffer()
	{
		// 22 covers the type byte, the 9-byte signer key, the flag byte, room for a 9-byte owner
		// key and the 2-byte signature length: 1+9+1+9+2 = 22, even when no owner is written. A
		// 64-byte signature gives 86.
		int size = 22 + this.signature.length;
		// type 2 is HMAC
		if (this.signatureType == 2)
		{
			size += this.encryptedHmacKey.length + this.encryptedHmacKeySig.length;
			// The 4 counts the two 2-byte length prefixes of the HMAC fields; with a 32-byte key
			// and a 64-byte key signature, 86 grows to 86+32+64+4 = 186.
			size += 4;
		}

		ChannelBuffer buffer = ChannelBuffers.buffer(size);
		buffer.writeByte(this.signatureType);
		buffer.writeBytes(this.signer.toBytes());
		if (this.signatureOwner != null)
		{
			buffer.writeByte(1);
			buffer.writeBytes(this.signatureOwner.toBytes());
		}
		else
		{
			buffer.writeByte(0);
		}
		// Lengths are written as 16-bit values and read back with readUnsignedShort, so lengths up
		// to 65535 round-trip.
		buffer.writeShort(this.signature.length);
		buffer.writeBytes(this.signature);
		if (this.signatureType == 2)
		{
			buffer.writeShort(this.encryptedHmacKey.length);
			buffer.writeBytes(this.encryptedHmacKey);
			buffer.writeShort(this.encryptedHmacKeySig.length);
			buffer.writeBytes(this.encryptedHmacKeySig);
		}
		return buffer;
	}

	public static Signature2 read(ChannelBuffer buffer)
	{
		Signature2 s = new Signature2();
		s.signatureType = buffer.readByte();
		// Keys are read as exactly 9 bytes, so ChildKey.toBytes must produce 9 bytes for the
		// fields that follow to line up.
		ByteBuffer child = ByteBuffer.allocate(9);
		buffer.readBytes(child);
		child.flip();
		s.signer = ChildKey.fromBytes(child);
		// Any nonzero flag means an owner key follows; toBuffer always writes 1 in that case.
		if (buffer.readByte() != 0)
		{
			child = ByteBuffer.allocate(9);
			buffer.readBytes(child);
			child.flip();
			s.signatureOwner = ChildKey.fromBytes(child);
		}
		s.signature = new byte[buffer.readUnsignedShort()];
		buffer.readBytes(s.signature);
		if (s.signatureType == 2)
		{
			s.encryptedHmacKey = new byte[buffer.readUnsignedShort()];
			buffer.readBytes(s.encryptedHmacKey);
			s.encryptedHmacKeySig = new byte[buffer.readUnsignedShort()];
			buffer.readBytes(s.encryptedHmacKeySig);

		}
		return s;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Signature [signatureType=");
		// Types other than 0, 1 and 2 print nothing after the equals sign.
		if(this.signatureType == 0)
		{
			builder.append("NONE");
		}
		if(this.signatureType == 1)
		{
			builder.append("PRIVATE_KEY");
		}
		if(this.signatureType == 2)
		{
			builder.append("HMAC");
		}
		builder.append(", signer=");
		builder.append(signer);
		builder.append(", owner=");
		builder.append(signatureOwner);
		builder.append(", signature=");
		builder.append(Arrays.toString(signature));
		builder.append(", encryptedHmacSigKey=");
		builder.append(Arrays.toString(encryptedHmacKey));
		builder.append(", encryptedHmacSigKeySig=");
		builder.append(Arrays.toString(encryptedHmacKeySig));
		builder.append(", signingKey=");
		builder.append(signingKey);
		builder.append("]");
		return builder.toString();
	}
}
