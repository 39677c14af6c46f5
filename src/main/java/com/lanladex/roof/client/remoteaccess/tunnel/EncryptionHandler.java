package com.lanladex.roof.client.remoteaccess.tunnel;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.sync.AesEngine;
import app.sync.BufferedBlockCipher;
import app.sync.CbcBlockCipher;
import app.sync.ParametersWithIV;
import app.sync.KeyParameter;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.UpstreamMessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionHandler extends SimpleChannelHandler {
	private static final Logger log = LoggerFactory.getLogger(EncryptionHandler.class);
	private BufferedBlockCipher encrypt;
	private BufferedBlockCipher decrypt;

	public EncryptionHandler() {

	}

	@Override
	synchronized public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) {
			Object message = e.getMessage();
		if ( message instanceof ChannelBuffer ) {
			ChannelBuffer cb = (ChannelBuffer) message;
			int len = cb.readableBytes();
			ChannelBuffer out = process(encrypt, cb);
			log.trace("sending {} bytes, encrypted {}", len, out.readableBytes());
			DownstreamMessageEvent evt = new DownstreamMessageEvent(ctx.getChannel(), e.getFuture(), out, null);
			ctx.sendDownstream(evt);
		} else {
			ctx.sendDownstream(e);
		}
	}


	@Override
	synchronized public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		Object message = e.getMessage();
		if ( message instanceof ChannelBuffer ) {
			ChannelBuffer cb = (ChannelBuffer) message;
			int len = cb.readableBytes();
			ChannelBuffer out = process(decrypt, cb);
			log.trace("received {} bytes, decrypted {}", len, out.readableBytes());
			UpstreamMessageEvent evt = new UpstreamMessageEvent(ctx.getChannel(), out, e.getRemoteAddress());
			ctx.sendUpstream(evt);
		} else {
			ctx.sendUpstream(e);
		}
	}

	private ChannelBuffer process(BufferedBlockCipher curve,
			ChannelBuffer cb) {
		synchronized (curve) {
			ChannelBuffer out;
			byte[] buf = new byte[curve.outputSize(cb.readableBytes())];
			int outOff = 0;

			for(ByteBuffer bb : cb.toByteBuffers()) {
				outOff += curve.processBytes(bb.array(), bb.arrayOffset() + bb.position(), bb.remaining(), buf, outOff);
			}
			assert(outOff == buf.length);
			out = ChannelBuffers.wrappedBuffer(buf);
			return out;
		}
	}




	public void init(byte[] ivAndKey) throws NoSuchAlgorithmException {
		ParametersWithIV cipherParams = initializeKeyParameters(ivAndKey, null);

		decrypt = createAESCipher(cipherParams, false);
		encrypt = createAESCipher(cipherParams, true);

	}




	public static BufferedBlockCipher createAESCipher(ParametersWithIV p, boolean forEncryption) {
		CbcBlockCipher cbc = new CbcBlockCipher(new AesEngine());
		BufferedBlockCipher cipher = new BufferedBlockCipher(cbc);
		cipher.init(forEncryption, p);
		return cipher;
	}


	public static ParametersWithIV initializeKeyParameters(byte[] password, byte[] salt) throws NoSuchAlgorithmException {
		int ivSize = 16;
		int keySize = 32;


		MessageDigest sha1MD = MessageDigest.getInstance("SHA1");
		byte[][] derivedKeys = EVP_BytesToKey(keySize, ivSize, sha1MD, salt, password, 5);
		ParametersWithIV p = new ParametersWithIV(new KeyParameter(derivedKeys[0]), derivedKeys[1]);
		return p;
	}


	/**
	 * Derives a key and an IV from a password by repeated hashing,
	 * in the manner of OpenSSL's EVP_BytesToKey.
	 * @param keySizeBytes the desired key length in bytes
	 * @param ivSizeBytes the desired IV length in bytes
	 * @param hashFunc the hash function to use
	 * @param salt an optional salt of at least 8 bytes; if null, no salt is added
	 * @param password the password to derive from; if null, zeroed key and IV are returned
	 * @param rounds the number of hash iterations per block
	 * @return an array holding the key at index 0 and the IV at index 1
	 */
	public static byte [][] EVP_BytesToKey(int keySizeBytes, int ivSizeBytes, MessageDigest hashFunc,
			byte[] salt, byte[] password, int rounds) {
		byte[][] retVal = new byte[2][];
		byte[] key = new byte[keySizeBytes];
		byte[] iv = new byte[ivSizeBytes];
		retVal[0]=key;
		retVal[1]=iv;
		byte[] lastHash = null;
		int keysLeft = key.length;
		int ivLeft = iv.length;
		int keyOff = 0;
		int ivOff = 0;
		if (password==null) {
			return retVal;
		}
		for(int trial = 0; ; trial++) {
			hashFunc.reset();
			if (trial>0) {
				hashFunc.update(lastHash);
			}
			hashFunc.update(password);
			if (salt!=null) {
				//add salt, if we need one
				hashFunc.update(salt,0,8);
			}
			lastHash = hashFunc.digest();
			for(int roundCnt=1; roundCnt < rounds; roundCnt++) {
				hashFunc.reset();
				hashFunc.update(lastHash);
				lastHash = hashFunc.digest();
			}
			int lastHashPos=0; //next position in lastHash to use for deriving the keys
			//try to append to keys until required to
			if (keysLeft > 0) {
				while ((lastHashPos != lastHash.length)&&(keysLeft!=0)) {
					key[keyOff++]=lastHash[lastHashPos++];
					--keysLeft;
				}
			}
			//try to append ivs until required to
			if (ivLeft>0) {
				while ((lastHashPos != lastHash.length)&&(ivLeft!=0)) {
					iv[ivOff++]=lastHash[lastHashPos++];
					--ivLeft;
				}
			}

			//we have all the bytes we need for key and IV
			if ((keysLeft==0)&&(ivLeft==0)) { break;}
			//otherwise continue to add bytes
		}
		//before done, clear any temp byte arrays!
		for(int i=0; i<lastHash.length; ++i) {
			lastHash[i]=0;
		}

		return retVal;
	}

}
