/*
 * An RPC connection whose work is done by native methods in loaded native libraries. The
 * constructor loads those libraries unless Debug.loaded is set, choosing platform-specific
 * prerequisites from ESystem.guess and then loading the shared ones in a fixed order that ends
 * with the library providing this class's natives. Every native method is synchronized, so calls
 * on one instance run one at a time.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;

import app.sync.Certificate;
import app.sync.DataBlock;
import app.sync.Debug;
import app.sync.MathUtil;

public class CapabilitiesJNI implements IRpcConnection {
    
    /**
     * Never assigned from Java; only native code can set it.
     */
    private long clientPointer;
    private IDeviceConnection deviceConnection;
    private IConnectionListener connectionListener;
	
	public CapabilitiesJNI() {
	    if ( !Debug.loaded ) {
	        ESystem e = ESystem.guess();
	        // Vista and XP get one set of prerequisite libraries and OSX another, while any other
	        // system loads only two prerequisites before the shared list.
	        if (e.equals(ESystem.VISTA) || e.equals(ESystem.XP)) {
	            System.loadLibrary("glib-2-vs9");
	            System.loadLibrary("gthread-2-vs9");
	            System.loadLibrary("libeay32");
	            System.loadLibrary("boost_system-vc90-mt-1_47");
	            System.loadLibrary("boost_thread-vc90-mt-1_47");
	        } else if (e.equals(ESystem.OSX)) {
                System.loadLibrary("iconv.2");
                System.loadLibrary("intl.8");
                System.loadLibrary("glib-2.0.0");
                System.loadLibrary("gthread-2.0.0");
	            System.loadLibrary("boost_system-mt");
	            System.loadLibrary("boost_thread-mt");
	        } else {
                System.loadLibrary("boost_system-mt");
                System.loadLibrary("boost_thread-mt");
            }
	
	        System.loadLibrary("bwPAL_impl");
	
	        System.loadLibrary("msgpack");
	        System.loadLibrary("msgpack-rpc");
	
	        System.loadLibrary("bwLanladexID");
	        System.loadLibrary("bwDeviceIdentification");
	        System.loadLibrary("bwGenericID_impl");
	
	        System.loadLibrary("bwCryptoToolbox");
	        System.loadLibrary("bwCryptoToolboxImpl");
	        System.loadLibrary("bwPasswordObfuscator_impl");
	
	        System.loadLibrary("RpcCommon");
	        System.loadLibrary("RpcClient");
	        System.loadLibrary("CommonNASCommonLib");
	        System.loadLibrary("ClientNASCommonLib");
	        System.loadLibrary("CapabilitiesJNI");
	    }
	}
	
	public long getClientPointer() {
		return clientPointer;
	}
	
	@Override 
	public synchronized native void disposeNative();

	private synchronized native void init(String hostname, String port, int timeout);
	
	@Override
    public synchronized native boolean authenticate(String username,String password);
	
	@Override
    public boolean certAuthenticate(Certificate userCertificate, DataBlock userPrivateKey) {
	    // The key bytes pass through MathUtil.encode, and the certificate goes in its encoded
	    // form, before both cross into native code.
	    byte[] key = MathUtil.encode(userPrivateKey.getData());
	    return certAuthenticate(userCertificate.getEncoded(), key);
	}
	
	private synchronized native boolean certAuthenticate(byte[] userCertificate, byte[] userPrivateKey);
    
	@Override
    public synchronized native List<String> getCapabilities() ;
    
	@Override
    public void connect(SocketAddress address, int timeout) {
	    // The address must be a resolved InetSocketAddress: any other SocketAddress type fails the
	    // cast. init receives the numeric host and the port as a decimal string, so port 18811
	    // becomes "18811".
	    InetSocketAddress inetaddress = (InetSocketAddress) address;
        init(inetaddress.getAddress().getHostAddress(),
	            Integer.toString(inetaddress.getPort()), timeout);
	}
}
