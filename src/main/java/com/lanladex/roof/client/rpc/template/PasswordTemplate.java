package com.lanladex.roof.client.rpc.template;

import com.lanladex.roof.nas_config.Password;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.sync.AuthException;
import app.sync.Charsets;
import app.sync.Digest;
import app.sync.TimeFormat;

import org.msgpack.MessageTypeException;
import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.unpacker.Unpacker;

/**
 * Passwords never travel in clear: the hex SHA-256 of the password is keyed with the login
 * (HMAC-SHA256), and the device compares that value. A Password is written as [login, value].
 */
public class PasswordTemplate extends AbstractTemplate<Password> {

	private static final String MAC = "HmacSHA256";

	public static byte[] obfuscate(String login, String passwordHashHex)
			throws AuthException, NoSuchAlgorithmException {
		try {
			Mac mac = Mac.getInstance(MAC);
			mac.init(new SecretKeySpec(login.getBytes(Charsets.UTF_8), MAC));
			return mac.doFinal(passwordHashHex.getBytes(Charsets.UTF_8));
		} catch (InvalidKeyException e) {
			throw new AuthException(e);
		}
	}

	@Override
	public void write(Packer pk, Password v, boolean required) throws IOException {
		if (v == null) {
			if (required) {
				throw new MessageTypeException("attempted to write null");
			}
			pk.writeNil();
			return;
		}
		Digest digest = new Digest();
		byte[] password = v.getPassword().getBytes(Charsets.UTF_8);
		digest.update(password, 0, password.length);
		byte[] hash = new byte[digest.getDigestSize()];
		digest.doFinal(hash, 0);
		try {
			pk.writeArrayBegin(2);
			pk.write(v.getLogin());
			pk.write(obfuscate(v.getLogin(), TimeFormat.toHexString(hash)));
			pk.writeArrayEnd();
		} catch (AuthException e) {
			throw new IOException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** The password itself cannot be read back; a read yields the login with no password. */
	@Override
	public Password read(Unpacker u, Password to, boolean required) throws IOException {
		if (!required && u.trySkipNil()) {
			return null;
		}
		u.readArrayBegin();
		String login = u.readString();
		u.skip();
		u.readArrayEnd();
		return new Password(login, null);
	}
}
