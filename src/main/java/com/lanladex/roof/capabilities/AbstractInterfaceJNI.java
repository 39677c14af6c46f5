package com.lanladex.roof.capabilities;

/**
 * Base of the native side of a capability interface. Its native methods act on the client of the
 * native RPC connection it is initialized with.
 */
public abstract class AbstractInterfaceJNI implements IDisposable {

	private IRpcConnection rpcClient;

	/**
	 * Binds the native instance to the native client given by its pointer.
	 */
	protected abstract void init(long clientPointer);

	/**
	 * The connection must be the native one (CapabilitiesJNI), whose client pointer is handed to
	 * init.
	 */
	public void initialize(IRpcConnection rpcClient) {
		this.rpcClient = rpcClient;
		init(((CapabilitiesJNI) rpcClient).getClientPointer());
	}

	/**
	 * The connection given to initialize, so that errors can be reported for it.
	 */
	public IRpcConnection getRpcClient() {
		return rpcClient;
	}
}
