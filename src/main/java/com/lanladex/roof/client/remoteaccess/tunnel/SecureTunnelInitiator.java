/*
 * Performs the client side of a tunnel handshake inside a Netty pipeline and, once the handshake
 * succeeds, removes itself and its handshake codec so the pipeline carries traffic through
 * EncryptionHandler. When the connection opens it sends a hello with a version, 32 random bytes
 * and the certificate. The reply carries a session secret encrypted for this client. The handler
 * decrypts it with the private key and hands it to EncryptionHandler. It then proves it holds the
 * secret by returning its random bytes encrypted under a key derived from that secret. The
 * application sees channelConnected, and tunnelFuture completes, only after that proof has been
 * written.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import java.security.MessageDigest;

import app.sync.AsymmetricCipher;
import app.sync.AuthException;
import app.sync.AesEngine;
import app.sync.BufferedBlockCipher;
import app.sync.BufferedCipher;
import app.sync.Certificate;
import app.sync.CbcBlockCipher;
import app.sync.CipherKey;
import app.sync.DataBlock;
import app.sync.KeyParameter;
import app.sync.MathUtil;
import app.sync.PaddedBufferedBlockCipher;
import app.sync.ParametersWithIV;
import app.sync.Padding;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureTunnelInitiator extends SimpleChannelHandler {
	private static Logger log = LoggerFactory.getLogger(SecureTunnelInitiator.class);
	static private final byte SECURE_TUNNEL_VERSION = 1;
	private Certificate cert;
	private DataBlock pk;
	/**
	 * Fresh 32 bytes per instance; sent in the hello and later echoed back encrypted, so each
	 * handshake's proof differs.
	 */
	private byte[] random;
	/**
	 * Stays null until connectRequested runs, so getTunnelFuture returns null before a connect is
	 * requested.
	 */
	ChannelFuture tunnelFuture;
	
	public SecureTunnelInitiator(Certificate cert, DataBlock pk) {
		this.cert=cert;
		this.pk=pk;
		
		// The size here fixes random.length, which in turn sizes the rolling buffer in
		// messageReceived.
		random = new byte[32];
		MathUtil.getSecureRandom().nextBytes(random);
	}
	
	@Override
	public void connectRequested(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		tunnelFuture = Channels.future(ctx.getChannel());
		super.connectRequested(ctx, e);
	}
	
	/**
	 * Does not pass the connected event upstream; later handlers receive channelConnected only
	 * from the write listener in messageReceived, after the handshake completes.
	 */
	@Override
	public void channelConnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) {
		SecureTunnelHelloRequest helloReguest = new SecureTunnelHelloRequest(SECURE_TUNNEL_VERSION, random, cert);
		Channels.write(ctx,Channels.future(ctx.getChannel()), helloReguest);
	}

	@Override
	public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent event) throws Exception {
		if (event.getMessage() instanceof SecureTunnelHelloReply) {
			SecureTunnelHelloReply reply = (SecureTunnelHelloReply) event.getMessage();
			// The reply's key field can only be read with this client's private key, so only the
			// holder of pk learns keyc.
			byte[] keyc = decrypt(pk.getCipherKey(),reply.getKeyc());

			// Derives two parts from keyc, with lengths 32 and 16 requested; part 0 becomes the
			// cipher key and part 1 the CBC IV.
			byte[][] keyParts = EncryptionHandler.EVP_BytesToKey(32, 16, MessageDigest.getInstance("SHA1"), null, keyc,	5);
			AesEngine engine = new AesEngine();
			CbcBlockCipher blkCipher = new CbcBlockCipher(engine);

			ParametersWithIV params = new ParametersWithIV(new KeyParameter(keyParts[0]), keyParts[1]);

			BufferedBlockCipher cipherBlk = new PaddedBufferedBlockCipher(blkCipher, new Padding());
			cipherBlk.init(true, params);

			// Room for the 32 random bytes plus one extra 16-byte block that padding may add, 48
			// bytes in all.
			byte rollingBuffer[] = new byte[random.length + 16];
			int a = cipherBlk.processBytes(random, 0, random.length, rollingBuffer, 0);
			// c is the true ciphertext length, the bytes from processBytes plus those flushed with
			// padding by doFinal; only these c bytes are copied out below.
			int c = a + cipherBlk.doFinal(rollingBuffer, a);

			log.debug("tunnel initialized, starting encryption");
	        final ChannelPipeline pipeline = ctx.getPipeline();
			// The handshake decoder is dropped and EncryptionHandler is keyed with the same keyc
			// before the start message is written.
			pipeline.remove("tunnel-decoder");
			pipeline.get(EncryptionHandler.class).init(keyc);
		
			byte[] encryptedStream = new byte[c];
			System.arraycopy(rollingBuffer, 0, encryptedStream, 0, c);
			
			ChannelFuture future = Channels.future(ctx.getChannel());	
			// Written while tunnel-encoder is still in the pipeline, so the start message can be
			// encoded; the encoder and this handler are removed right after.
			Channels.write(ctx, future,new SecureTunnelEncryptionStartMessage(encryptedStream));
			pipeline.remove(SecureTunnelInitiator.this);
			pipeline.remove("tunnel-encoder");
			future.addListener(new ChannelFutureListener() {
				@Override
				public void operationComplete(ChannelFuture future) {
					if (future.isSuccess()) {
			    		 // signals open
            			Channels.fireChannelConnected(ctx, event.getRemoteAddress());
            			tunnelFuture.setSuccess();
					}
					else {
						// A failed write fails the tunnel future with the write's cause, so anyone
						// waiting on getTunnelFuture sees the error.
						tunnelFuture.setFailure(future.getCause());
					}
				}});
		}
		else
			super.messageReceived(ctx, event);
	}
	
    /**
     * The cipher is initialized with false, meaning decryption, using the client's private key
     * from pk.
     */
    private static byte[] decrypt(CipherKey clientKey, byte[] dataEnc) throws AuthException {
    	AsymmetricCipher cipherRsa = new AsymmetricCipher();
    	cipherRsa.init(false, clientKey);
    	BufferedCipher c = new BufferedCipher(cipherRsa);
    	byte[] keyc=c.process(dataEnc,0,dataEnc.length);
    	return keyc;
    }

	public ChannelFuture getTunnelFuture() {
		return tunnelFuture;
	}
	
}
