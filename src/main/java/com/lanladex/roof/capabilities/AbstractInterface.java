package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.sync.AsyncExecutor;
import app.sync.CheckedFuture;

/**
 * Base of the capability proxies. Every call goes to the invoker with the call number of the
 * method; the invoker decides whether it travels over RPC or to the native instance.
 */
public abstract class AbstractInterface implements IRoofInterface {

	/**
	 * Suffix of the blocking native methods, the ones JNIInvoker calls.
	 */
	private static final String NATIVE_METHOD_SUFFIX = "_native";

	private IInvoker invoker;

	/**
	 * The native methods of the JNI class, so that entry i holds the method with call number
	 * i + 10.
	 */
	protected abstract ArrayList<Method> getMethods();

	protected abstract Class<? extends AbstractInterfaceJNI> getJNIClass();

	/**
	 * Lists the blocking native methods of a JNI class by call number: the method with @Index(n)
	 * lands at position n - 10. Numbers nobody uses stay null.
	 */
	protected static ArrayList<Method> findNativeMethods(Class<? extends AbstractInterfaceJNI> jniClass) {
		ArrayList<Method> methods = new ArrayList<Method>();
		for (Method m : jniClass.getMethods()) {
			Index idx = m.getAnnotation(Index.class);
			if (idx == null || !m.getName().endsWith(NATIVE_METHOD_SUFFIX)) {
				continue;
			}
			int pos = idx.value() - 10;
			while (methods.size() <= pos) {
				methods.add(null);
			}
			methods.set(pos, m);
		}
		return methods;
	}

	/**
	 * The capability interface this class implements directly, the one carrying @Capability.
	 * Subclasses of an implementation return it themselves.
	 */
	public Class<?> getInterfaceClass() {
		for (Class<?> c : getClass().getInterfaces()) {
			if (c.isAnnotationPresent(Capability.class)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Called with each new remote instance (its index, or the native instance) before any call
	 * reaches it. An implementation whose instances keep state replays it here.
	 */
	public void initializeInstance(Object instance) throws RoofException {
	}

	protected IInvoker getInvoker() {
		return invoker;
	}

	@Override
	public void setInvoker(IInvoker invoker) {
		this.invoker = invoker;
		invoker.setInterface(this);
	}

	@Override
	public void setAsyncExecutor(AsyncExecutor asyncExecutor) {
		invoker.setAsyncExecutor(asyncExecutor);
	}

	@Override
	public void setCapabilities(ICapabilities capabilities) {
		invoker.setCapabilities(capabilities);
	}

	@Override
	public void instantiate(CheckedFuture<IRpcConnection, RoofException> connection) {
		invoker.instantiate(connection);
	}

	@Override
	public CheckedFuture<? extends IDisposable, RoofException> getDisposableFuture() {
		return invoker.getDisposableFuture();
	}

	@Override
	public void clearDisposableFuture() {
		invoker.clearDisposableFuture();
	}

	@Override
	public boolean isAsync() {
		return invoker.isAsync();
	}

	protected <T> T callMethod(int index, Object... args) {
		return invoker.<T> callMethod(index, args);
	}

	/**
	 * Raw, so that a proxy can hand it back as its own future type or cast it to that type.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected CheckedFuture callMethodAsync(int index, Object... args) {
		return invoker.callMethodAsync(index, args);
	}
}
