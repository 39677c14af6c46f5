/*
 * Carries a login request and converts it to and from tagged binary fields. readFields accepts
 * fields in any order. Each field is identified by an int tag and preceded by its length, and
 * readUnknownField handles tags it does not list. writeFields spreads the same fields over two
 * buffers: timestamp and ownerKey go to out, and everything else goes to parserRaw. After
 * decoding, onDecoded turns a received CertificateWrapper into the certificate field.
 */
package app.sync;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class LoginRequest extends BaseMessage2 {
	private DeviceId deviceId;
	private String host;
	private DataBlock sessionKey;
	private ChildKey publicKey;
	private String username;
	private String password;

	/**
	 * Holds a wrapper read from the stream until onDecoded converts it; it is null again after
	 * that conversion.
	 */
	private CertificateWrapper pendingCertificate;
	private Certificate certificate;
	private long timestamp;
	private ChildKey ownerKey;

	private boolean autoLogin;

	public LoginRequest(FileEntry3 oe) {
		super(oe);
	}

	public DeviceId getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(DeviceId deviceId) {
		this.deviceId = deviceId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public DataBlock getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(DataBlock e) {
		this.sessionKey = e;
	}

	/**
	 * @param publicKey
	 *            the PublicKey to set
	 */
	public void setPublicKey(ChildKey publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	protected void onDecoded() {
		super.onDecoded();
		// Runs after super.onDecoded(), so a certificate built from the wrapper replaces any
		// certificate read under its own tag in the same message.
		applyPendingCertificate();
	}

	private void applyPendingCertificate() {
		if (this.pendingCertificate != null)
		{
			certificate = new Certificate(this.pendingCertificate.getCertificate());
			this.pendingCertificate = null;
		}
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String e) {
		this.username = e;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String e) {
		this.password = e;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(Certificate e) {
		this.certificate = e;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public ChildKey getOwnerKey() {
		return ownerKey;
	}

	public void setOwnerKey(ChildKey e) {
		this.ownerKey = e;
	}

	@Override
	public short getType() {
		return (short) 7705;
	}

	@Override
	public int readFields(java.nio.ByteBuffer rawIn) {
		int fieldRead = 0;
		int oldPos, fieldId;
		int offset = super.readFields(rawIn);
		// The field count is a single signed byte, so a value above 127 reads as negative and the
		// loop below then reads no fields.
		int fieldsCount = rawIn.get();
		while (fieldRead++ < fieldsCount) {
			// Each field is laid out as a length, then a four-byte tag, then the value; oldPos
			// marks where the value starts.
			int fieldLen = IntCodec.readLength(rawIn);
			fieldId = rawIn.getInt(); // fieldTag
			oldPos = rawIn.position();
			switch (fieldId) {
			case 1109191185:
				deviceId = DeviceId.readFromBuffer(rawIn);
				break;
			case -961232864:
				publicKey = ChildKey.read(rawIn);
				break;
			case -2138172477:
				ownerKey = ChildKey.read(rawIn);
				break;
			case 1952399767:
				pendingCertificate = CertificateWrapper.read(rawIn);
				break;
			case -427867956:
				certificate = Certificate.read(rawIn);
				break;
			case -265713450:
				username = IntCodec.readString(rawIn);
				break;
			case 1216985755:
				password = IntCodec.readString(rawIn);
				break;
			case -1876070948:
				sessionKey = DataBlock.read(rawIn);
				break;
			case -668811523:
				timestamp = IntCodec.readLong(rawIn);
				break;
			case 780988929:
				host = IntCodec.readString(rawIn);
				break;
			case 931431019:
				autoLogin = IntCodec.readBoolean(rawIn);
				break;
			default:
				// Tags not listed here are handed to readUnknownField with the declared length and
				// the offset returned by the superclass.
				readUnknownField(rawIn, fieldLen, fieldId, offset);
			}

			// Called for known and unknown tags alike, with the value's start position, the
			// declared length and the tag.
			finishField(rawIn, oldPos, fieldLen, fieldId);
		}

		return offset + 1;
	}

	public LoginRequest() {
		super();
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw); // offset exists both in
														// #out and #parserRaw
		int signOffset = reserveCount(out);
		// Reserves a count slot in each buffer now, because the counts are only known once the
		// optional fields are written; they are filled in at the end.
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;
		byte parserFieldsCount = 0;

		// Every field below follows one pattern: writeFieldHeader writes the tag and returns where
		// the field starts, the value is appended, and writeFieldLength fills in the length at
		// that position.
		int fieldOffset = 0;
		if (pendingCertificate != null) {
			parserFieldsCount++;// added field
			fieldOffset = writeFieldHeader(parserRaw, 1952399767);
			pendingCertificate.toBytes(parserRaw);
			writeFieldLength(parserRaw, fieldOffset);
		}

		// autoLogin is written unconditionally, so parserRaw always holds at least one field.
		parserFieldsCount++;
		fieldOffset = writeFieldHeader(parserRaw, 931431019);// 931431019
		IntCodec.writeBoolean(autoLogin, parserRaw);
		writeFieldLength(parserRaw, fieldOffset);

		if (deviceId != null) {
			parserFieldsCount++;// added field
			fieldOffset = writeFieldHeader(parserRaw, 1109191185);
			deviceId.toBytes(parserRaw);
			writeFieldLength(parserRaw, fieldOffset);
		}

		if (host != null) {
			parserFieldsCount++;// added field
			fieldOffset = writeFieldHeader(parserRaw, 780988929);// 780988929
			IntCodec.writeString(host, parserRaw);
			writeFieldLength(parserRaw, fieldOffset);
		}

		// timestamp is the only field always written to out, and ownerKey is the only optional one
		// that goes there.
		fieldsCount++;// added field
		fieldOffset = writeFieldHeader(out, -668811523);// -668811523
		IntCodec.writeLong(timestamp, out);
		writeFieldLength(out, fieldOffset);

		if (password != null) {
			parserFieldsCount++;// added field
			fieldOffset = writeFieldHeader(parserRaw, 1216985755);// 1216985755
			IntCodec.writeString(password, parserRaw);
			writeFieldLength(parserRaw, fieldOffset);
		}

		if (sessionKey != null) {
			parserFieldsCount++;// added field
			fieldOffset = writeFieldHeader(parserRaw, -1876070948);// -1876070948
			sessionKey.toBytes(parserRaw);
			writeFieldLength(parserRaw, fieldOffset);
		}

		if (ownerKey != null) {
			fieldsCount++;// added field
			fieldOffset = writeFieldHeader(out, -2138172477);// -2138172477
			ownerKey.toBytes(out);
			writeFieldLength(out, fieldOffset);
		}

		if (publicKey != null) {
			parserFieldsCount++;// added field
			fieldOffset = writeFieldHeader(parserRaw, -961232864);// -961232864
			publicKey.toBytes(parserRaw);
			writeFieldLength(parserRaw, fieldOffset);
		}

		if (certificate != null) {
			parserFieldsCount++;// added field
			fieldOffset = writeFieldHeader(parserRaw, -427867956);// -427867956
			certificate.toBytes(parserRaw);
			writeFieldLength(parserRaw, fieldOffset);
		}

		if (username != null) {
			parserFieldsCount++;// added field
			fieldOffset = writeFieldHeader(parserRaw, -265713450);// -265713450
			IntCodec.writeString(username, parserRaw);
			writeFieldLength(parserRaw, fieldOffset);
		}

		// Example: with only username set, out gets 1 field (timestamp) and parserRaw gets 2
		// (autoLogin, username); with every optional field set, the counts are 2 and 9.
		writeFieldCount(out, fieldsCount, signOffset, offset);
		finishFields(parserRaw, parserFieldsCount, parserOffset, offset);

		return offset + 1;
	}

}
