/*
 * Provides the MessagePack-based RPC connection: it opens a RoofClient session to a local or TCP
 * address and wires an RpcClient to it through a MessagePackInvoker. The invoker never calls
 * instantiate, so its instance index stays null and calls go out with their arguments unchanged.
 * setEventLoop must be called before connect, and connect before any other method, because every
 * method uses client or rpcClient. Authentication is done either by password or by signing a
 * server-issued token with a private key. Both block on the server's reply.
 */
package com.lanladex.roof.client.rpc;

import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.client.rpc.template.PasswordTemplate;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.IRpcClient;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import app.sync.Certificate;
import app.sync.Charsets;
import app.sync.AuthException;
import app.sync.Digest;
import app.sync.DigestSigner;
import app.sync.DataBlock;
import app.sync.ListenableFuture;
import app.sync.SignerException;
import app.sync.TimeFormat;

import org.jboss.netty.channel.local.LocalAddress;
import org.msgpack.rpc.RoofClient;
import org.msgpack.rpc.Session;
import org.msgpack.rpc.address.Address;
import org.msgpack.rpc.address.IPAddress;
import org.msgpack.rpc.config.TcpClientConfig;
import org.msgpack.rpc.loop.EventLoop;

public class MessagePackConnection implements IRpcConnection {
    private EventLoop eventLoop;
    private RoofClient client;
    private RpcClient rpcClient;

    @Override
    public void disposeNative() {
        client.close();
    }

    @Override
    public void connect(SocketAddress socketAddress, int timeout) {
        Address address;
        if (socketAddress instanceof LocalAddress) {
            // Netty local addresses get a wrapper; any other address is cast to InetSocketAddress,
            // so other SocketAddress types fail with ClassCastException.
            address = new LocalAddressWrapper((LocalAddress) socketAddress);
        } else {
            address = new IPAddress((InetSocketAddress) socketAddress);
        }

        TcpClientConfig cfg = new TcpClientConfig();
        // timeout is in milliseconds while the config takes whole seconds, with at least 1: 500
        // gives 1, 2500 gives 2.
        cfg.setRequestTimeout(Math.max(1, timeout / 1000));
        client = new RoofClient(address, cfg, eventLoop);

        rpcClient = new RpcClient();
        MessagePackInvoker invoker = new MessagePackInvoker();
        // setSession must come before addMethodList, because addMethodList uses the session's
        // event loop and MessagePack instance.
        invoker.setSession(client);
        invoker.addMethodList(RpcClient.class, IRpcClient.class);
        rpcClient.setInvoker(invoker);
    }

    @Override
    @SneakyThrows
    public boolean authenticate(String cipher, String passwordHex) {
        // The password text is hashed as UTF-8, hex-encoded and passed through PasswordTemplate
        // with the cipher name; the server's boolean verdict is returned.
        try {
            Digest digest = new Digest();
            byte[] hex = passwordHex.getBytes(Charsets.UTF_8);
            digest.update(hex, 0, hex.length);
            byte[] temp = new byte[digest.getDigestSize()];
            digest.doFinal(temp, 0);
            byte[] data = PasswordTemplate.obfuscate(cipher, TimeFormat.toHexString(temp));
            // getUnchecked blocks this thread until the server answers.
            return rpcClient.authenticate(cipher, ByteBuffer.wrap(data)).getUnchecked();
        } catch (AuthException rp) {
            throw new RoofException(rp);
        } catch (NoSuchAlgorithmException rp) {
            throw new RoofException(rp);
        }
    }

    @Override
    @SneakyThrows
    public boolean certAuthenticate(Certificate cert, DataBlock privateKey) {
        try {
            // The server issues a token; signing it with the private key and sending the encoded
            // certificate lets the server check possession of the key.
            ByteBuffer tokenBuffer = rpcClient.getToken().getUnchecked();

            /* generate sign */
            DigestSigner signer = new DigestSigner(new Digest());
            signer.init(true, privateKey.getCipherKey());
            byte[] tokenAry = new byte[tokenBuffer.remaining()];
            // Reading the token advances tokenBuffer's position to its limit.
            tokenBuffer.get(tokenAry);
            signer.update(tokenAry, 0, tokenAry.length);
            byte[] signature = signer.generateSignature();
            return rpcClient.verifySignature(ByteBuffer.wrap(cert.getEncoded()), ByteBuffer.wrap(signature)).getUnchecked();
        } catch (SignerException rp) {
            throw new RoofException(rp);
        }
    }

    @Override
    public List<String> getCapabilities() {
        return Arrays.asList(rpcClient.capabilities().getUnchecked());
    }

    /**
     * Package-private hook used by MessagePackInvoker to ask the server for a capability instance
     * index.
     */
    ListenableFuture<Integer> instantiate(String capability) {
        return rpcClient.instantiate(capability);
    }

    Session getSession() {
        return client;
    }

    /**
     * Must be set before connect, which passes this loop to the RoofClient.
     */
    public void setEventLoop(EventLoop setEventLoop) {
        this.eventLoop = setEventLoop;
    }
}
