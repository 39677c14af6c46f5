/*
 * Forwards numbered interface calls by reflection to a native-backed object built once an RPC
 * connection is ready. instantiate publishes that object through nativeInstanceFuture, and
 * callMethod and callMethodAsync wait on it before invoking. setInterface must run first, because
 * method ids index its method array with an offset of ten. Blocking calls hold the capabilities
 * lock and are retried up to three attempts on connection-type failures, reporting each one to
 * capabilities. With the static flag false, the async entry point runs the blocking path on the
 * async executor.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.NetworkErrorException;
import com.lanladex.roof.exception.NotInitializedException;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import app.sync.AsyncExecutor;
import app.sync.CheckedFuture;
import app.sync.FutureCallback;
import app.sync.Futures;
import app.sync.SettableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls the methods of an interface on its native {@link AbstractInterfaceJNI} instance via reflection.
 */
public class JNIInvoker implements IInvoker {

	/**
	 * Messages are logged under the AbstractInterface category, not under this class.
	 */
	static final Logger log = LoggerFactory.getLogger(AbstractInterface.class);
	/**
	 * In milliseconds; it is the wait for the native instance and is passed as the first argument
	 * of native async calls.
	 */
	static final Integer TIMEOUT = 60*1000; // 1min
	private static boolean USE_ASYNC_JNI_CALLS;
	static final String NATIVE_METHOD_SUFFIX;
static {
	// Fixed to false at class load, so the suffix is "_native" and every branch on this flag takes
	// the blocking path.
	USE_ASYNC_JNI_CALLS = false;
	NATIVE_METHOD_SUFFIX = USE_ASYNC_JNI_CALLS ? "_nativeAsync" : "_native";
}


	@SuppressWarnings("rawtypes")
	ICapabilities capabilities;
	AbstractInterface iface;
	private Method[] methods;
	/**
	 * Null until instantiate runs, and replaced by a failed future in clearDisposableFuture.
	 */
	private CheckedFuture<? extends AbstractInterfaceJNI, RoofException> nativeInstanceFuture;
	private AsyncExecutor asyncExecutor;

	
	public JNIInvoker() {
	}

	@Override
	public void setCapabilities(ICapabilities cap) {
		this.capabilities = cap;
	}

	@Override
	public void setInterface(AbstractInterface iface) {
		this.iface = iface;
		// The list order defines the id mapping: id 10 maps to index 0, id 11 to index 1, and so
		// on.
		this.methods = this.iface.getMethods().toArray(new Method[0]);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void instantiate(
			final CheckedFuture<IRpcConnection, RoofException> connectionFuture) {

		final SettableFuture<AbstractInterfaceJNI> instanceFuture = SettableFuture.create();
		// Created before the callback is registered, so callers get a pending future right away.
		nativeInstanceFuture = Futures.makeChecked(instanceFuture, RoofException.MAPPER);
		
		Futures.addCallback(connectionFuture, new FutureCallback<IRpcConnection>() {

			@Override
			public void onSuccess(IRpcConnection result) {
				Class<? extends AbstractInterfaceJNI> jniClass = iface.getJNIClass();
				
				try {
					// Needs a public no-argument constructor; a failure in construction,
					// initialize or initializeInstance fails the future with a wrapped
					// RoofException.
					AbstractInterfaceJNI n = jniClass.getConstructor().newInstance();
					n.initialize(result);
					iface.initializeInstance(n);
					instanceFuture.set(n);
				} catch (Exception e) {
					log.error("instantiate failed " + jniClass, e);
					instanceFuture.setException(new RoofException(e));
				}
			}

			@Override
			public void onFailure(Throwable t) {
				// A connection failure is passed on unchanged.
				instanceFuture.setException(t);
			}
		});
		
	}

	@SuppressWarnings("unchecked")
	@SneakyThrows
	@Override
	public <T> T callMethod(int methodId, Object... parameters) {
		// For example, id 12 selects methods[2]; ids below 10 or past the end throw
		// ArrayIndexOutOfBoundsException. SneakyThrows lets RoofException escape undeclared.
		Method m = this.methods[methodId - 10];
		
		if (USE_ASYNC_JNI_CALLS) {
			RoofFuture<T> f = internalCallAsyncMethod(m, parameters);
			
			// block until result is available
			try {
				return f.get();
			} catch (InterruptedException e) {
				throw new RoofException(e);
			} catch (ExecutionException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RoofException) {
					// Resets the stack trace to the calling thread before rethrowing.
					cause.fillInStackTrace();
					throw ((RoofException)cause);
				} else {
					throw new RoofException(cause);
				}
			}
		} else {
			try {
				return this.<T>internalCallMethod(m, parameters);
			} catch (TimeoutException e) {
				// checkedGet ran out of its 60-second wait for the native instance, reported as
				// the library's own TimeoutException.
				throw new com.lanladex.roof.exception.TimeoutException();
			}
		}
	}

	@SuppressWarnings("unchecked")
	final <T> T internalCallMethod(Method m, Object... parameters) throws TimeoutException, RoofException {
		T ret = null;
		AbstractInterfaceJNI n = null;
		int i = 0;
		while (true) {
			// Serializes invocations with any other code locking the same capabilities object; the
			// lock is released between retries.
			synchronized (capabilities) {
				try {
					n = nativeInstanceFuture.checkedGet(TIMEOUT, TimeUnit.MILLISECONDS);
					ret = (T) m.invoke(n, parameters);
				} catch (IllegalArgumentException e) {
					log.error("could not invoke method " + m, e);
					throw new RoofException(e);
				} catch (IllegalAccessException e) {
					log.error("could not invoke method " + m, e);
					throw new RoofException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RoofException) {
						if (cause instanceof com.lanladex.roof.exception.TimeoutException  || cause instanceof NetworkErrorException || cause instanceof NotInitializedException) {
							log.error("could not invoke method " + m, cause);
							// connectionError receives the RPC client of the instance that failed.
							capabilities.connectionError((RoofException) cause, n.getRpcClient());

							// i counts connection-type failures: the first and second retry, and
							// the third rethrows, so at most three attempts are made.
							if (++i < 3) {
								// re-do call
								continue;
							} else {
								throw (RoofException) cause;
							}
						} else {
							throw (RoofException) cause;
						}
					} else {
						throw new RoofException(cause);
					}
				}
			}
			// Reached only after a successful invoke; the loop repeats only through continue.
			return ret;
		}
	}

	
	@SuppressWarnings("unchecked")
	private <T> RoofFuture<T> internalCallAsyncMethod(final Method m, final Object... parameters) {
		final RoofFuture<T> f = new RoofFuture<T>();		

		// apply preallocated ByteBuffer to future, if the last parameter is a ByteBuffer
		int l = parameters.length-1;
		// With a trailing ByteBuffer argument, the result is written into that caller-supplied
		// buffer.
		if (l >= 0 && parameters[l] instanceof ByteBuffer) {
			f.setPreAllocatedReturnBuffer((ByteBuffer) parameters[l]);
		}
		
		Futures.addCallback(this.nativeInstanceFuture,
				new FutureCallback<AbstractInterfaceJNI>() {
			@Override
			public void onSuccess(AbstractInterfaceJNI n) {
				try {
					// prepend timeout and future to function arguments
					Object[] realParameters = new Object[parameters.length+2];
					realParameters[0] = TIMEOUT;
					realParameters[1] = f;
					System.arraycopy(parameters, 0, realParameters, 2, parameters.length);

					// The native call returns an int call id at once; the result arrives later
					// through f.
					int callId = (Integer) m.invoke(n, realParameters);
					f.setCallId(callId);
				} catch (IllegalArgumentException e) {
					f.setException(e);
				} catch (IllegalAccessException e) {
					f.setException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof com.lanladex.roof.exception.TimeoutException || cause instanceof NetworkErrorException || cause instanceof NotInitializedException) {
						log.error("could not invoke method " + m, cause);
						capabilities.connectionError((RoofException) cause, n.getRpcClient());
					}
					// Every failure, connection-related or not, completes f with the unwrapped
					// cause.
					f.setException(cause);
				}
			}

			@Override
			public void onFailure(Throwable t) {
				f.setException(t);
			}
		});

		return f;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> CheckedFuture<T, RoofException> callMethodAsync(final int methodId, final Object... parameters) {

		final Method m = this.methods[methodId - 10];
		if (USE_ASYNC_JNI_CALLS) {
			return Futures.makeChecked(internalCallAsyncMethod(m, parameters), RoofException.MAPPER);
		}
		else {
			final SettableFuture<T> instanceFuture = SettableFuture.create();
			Futures.addCallback(this.nativeInstanceFuture,
				new FutureCallback<AbstractInterfaceJNI>() {
					@Override
					public void onSuccess(AbstractInterfaceJNI result) {
						try {
							// internalCallMethod reads the instance future again, taking the lock
							// and retry rules of the blocking path.
							instanceFuture.set(internalCallMethod(m, parameters));
						} catch (RoofException e) {
							instanceFuture.setException(e);
						} catch (TimeoutException e) {
							instanceFuture.setException(new com.lanladex.roof.exception.TimeoutException());
						}
					}
		
					@Override
					public void onFailure(Throwable t) {
						instanceFuture.setException(t);
					}
				}, this.asyncExecutor);
			return Futures.makeChecked(instanceFuture, RoofException.MAPPER);
		}
	}
	
	@Override
	public void setAsyncExecutor(AsyncExecutor asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	@Override
	public CheckedFuture<? extends IDisposable, RoofException> getDisposableFuture() {
		return nativeInstanceFuture;
	}

	@Override
	public void clearDisposableFuture() {
		// Later calls and disposal lookups then fail at once with a RoofException.
		nativeInstanceFuture = Futures.immediateFailedCheckedFuture(new RoofException());
	}

	@Override
	public void callMethodDirect(Object instance, int methodId, Object... parameters) throws RoofException {
		try {
			Method m = this.methods[methodId - 10];
			AbstractInterfaceJNI n = (AbstractInterfaceJNI) instance;
			if (USE_ASYNC_JNI_CALLS) {
				RoofFuture<Object> f = new RoofFuture<Object>();
				
				// prepend timeout and future to function arguments
				Object[] realParameters = new Object[parameters.length+2];
				realParameters[0] = TIMEOUT;
				realParameters[1] = f;
				System.arraycopy(parameters, 0, realParameters, 2, parameters.length);
				
				m.invoke(n, realParameters);
			}
			else {
				m.invoke(n, parameters);
			}
		} catch (final Exception e) {
			throw RoofException.MAPPER.apply(e);
		}
	}
	@Override
	public boolean isAsync() {
		return USE_ASYNC_JNI_CALLS;
	}
}
