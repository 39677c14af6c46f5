/*
 * Turns calls on a capability interface into MessagePack RPC calls. addMethodList reads every
 * @Index-annotated method of the interface into a list of RPC names and return-type templates,
 * cached per implementation class in the RoofEventLoop. instantiate asks the server for an
 * instance index for the capability. callMethodAsync waits on that index, puts it in front of the
 * arguments and sends the call through the session. The reply is decoded with the stored template
 * or mapped to a RoofException. Calls made before instantiate use the initial null index and pass
 * their arguments unchanged; after clearDisposableFuture every call fails.
 */
package com.lanladex.roof.client.rpc;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.IDisposable;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.exception.ExceptionFactory;
import com.lanladex.roof.exception.NetworkErrorException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import app.sync.CheckedFuture;
import app.sync.FutureCallback;
import app.sync.Futures;
import app.sync.ListenableFuture;
import app.sync.SettableFuture;
import app.sync.AsyncExecutor;

import org.msgpack.MessagePack;
import org.msgpack.MessageTypeException;
import org.msgpack.rpc.Session;
import org.msgpack.template.Template;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessagePackInvoker implements IInvoker {
    static final Logger log = LoggerFactory.getLogger(MessagePackInvoker.class);

    /**
     * Used only inside instantiate, and only if setInterface was called first.
     */
    AbstractInterface iface;
    ICapabilities capabilities;
    MessagePack messagePack;
    Session session;
    ArrayList<MessagePackInvoker.MethodEntry> methods;

    /**
     * A completed null index means "no instance", so calls work at once with unmodified arguments
     * until instantiate replaces this future.
     */
    private ListenableFuture<Integer> instanceIndexFuture = Futures.<Integer, RoofException> immediateSuccessTyped(null);

    /**
     * One entry per remote method: the wire name, the template for the result (null for void), and
     * whether the result is copied into a caller-supplied ByteBuffer given as the last argument.
     */
    static class MethodEntry {
        public MethodEntry(String setFullName, Template setTemplate, boolean setHasPreAllocatedByteBuffer) {
            fullName = setFullName;
            returnTypeTemplate = setTemplate;
            hasPreAllocatedByteBuffer = setHasPreAllocatedByteBuffer;
        }

        String fullName;
        Template returnTypeTemplate;
        boolean hasPreAllocatedByteBuffer;
    };

    @Override
    public void setInterface(AbstractInterface setIface) {
        this.iface = setIface;
    }

    @Override
    public void setCapabilities(ICapabilities setIface) {
        this.capabilities = setIface;
    }

    @Override
    public void setAsyncExecutor(AsyncExecutor executor) {
    }

    @Override
    public void instantiate(final CheckedFuture<IRpcConnection, RoofException> connectionFuture) {
        final SettableFuture<Integer> s = SettableFuture.<Integer> create();
        // Replaced before the connection resolves, so any call made meanwhile waits on the new
        // future instead of running without an index.
        this.instanceIndexFuture = s;
        Futures.addCallback(connectionFuture, new FutureCallback<IRpcConnection>() {
            @Override
            public void onSuccess(IRpcConnection connection) {
                final MessagePackConnection messagePackConnection = (MessagePackConnection) connection;
                setSession(messagePackConnection.getSession());
                // The method list is built once per invoker; for the same implementation class it
                // comes from the event loop cache.
                if (methods == null) {
                    addMethodList(iface.getClass(), iface.getInterfaceClass());
                }
                // The capability name comes from the @Capability annotation on the interface
                // class; the server's reply is the instance index.
                Futures.addCallback(messagePackConnection.instantiate(iface.getInterfaceClass().getAnnotation(Capability.class)
                        .value()), new FutureCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        try {
                            // The index is stored in the interface before s completes, so queued
                            // calls never run before the interface knows its instance.
                            assert (integer != null);
                            iface.initializeInstance(integer);
                            s.set(integer);
                        } catch (RoofException e) {
                            s.setException(e);
                            capabilities.connectionError(e, messagePackConnection);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        s.setException(throwable);
                        capabilities.connectionError(new RoofException(throwable), messagePackConnection);
                    }
                });
            }

            // The connection itself failed, so no connection object is passed with the error.
            @Override
            public void onFailure(Throwable throwable) {
                s.setException(throwable);
                capabilities.connectionError(new RoofException(throwable));
            }
        });
    }

    @Override
    public CheckedFuture<? extends IDisposable, RoofException> getDisposableFuture() {
        // Always a failed future; this invoker exposes nothing to dispose.
        return Futures.immediateFailureTyped(new RoofException());
    }

    @Override
    public void clearDisposableFuture() {
        // From now on every callMethodAsync fails with RoofException without reaching the server.
        instanceIndexFuture = Futures.immediateFailure(new RoofException());
    }

    @Override
    @SneakyThrows
    public <T> T callMethod(int methodIndex, Object... args) {
        try {
            // Blocks for at most 60000 ms; a timeout becomes the Roof TimeoutException rather than
            // the java.util.concurrent one.
            return this.<T> callMethodAsync(methodIndex, args).checkedGet(60000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException te) {
            throw new com.lanladex.roof.exception.TimeoutException();
        }
    }

    @Override
    public <T> CheckedFuture<T, RoofException> callMethodAsync(final int methodIndex, final Object... args) {
        final SettableFuture<T> s = SettableFuture.create();
        // The call is issued only once the instance index is known; if getting the index failed,
        // the call fails with the same cause.
        Futures.addCallback(instanceIndexFuture, new FutureCallback<Integer>() {
            @Override
            public void onSuccess(final Integer integer) {
                // methodIndex is the @Index value, so an index with no annotated method gives a
                // null entry here.
                final MethodEntry entry = methods.get(methodIndex);
                if (log.isTraceEnabled()) {
                    log.trace("{}: calling {} {}", session.getAddress().getSocketAddress(), entry.fullName,
                            Arrays.toString(args));
                }
                final org.msgpack.rpc.Future callFuture = session.callAsyncApply(entry.fullName,
                        prepareParameters(integer, args, entry.hasPreAllocatedByteBuffer));
                callFuture.attachCallback(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (log.isTraceEnabled()) {
                            if (entry.hasPreAllocatedByteBuffer) {
                                log.trace("{}: call returned {}", session.getAddress().getSocketAddress(),
                                        entry.fullName);
                            } else {
                                log.trace("{}: call returned {} {}", session.getAddress().getSocketAddress(),
                                        entry.fullName, callFuture.getResult());
                            }
                        }
                        // Error mapping: an integer code goes through ExceptionFactory, and
                        // network errors are also reported to capabilities; the raw string
                        // "timedout" becomes a TimeoutException; any other error becomes
                        // UnknownErrorException with its text.
                        if (!callFuture.getError().isNilValue()) {
                            if (callFuture.getError().isIntegerValue()) {
                                RoofException result = ExceptionFactory.createFromCode(callFuture.getError()
                                        .asIntegerValue().getInt());
                                s.setException(result);
                                if (result instanceof NetworkErrorException) {
                                    capabilities.connectionError(result);
                                }
                            } else if (callFuture.getError().isRawValue()
                                    && "timedout".equals(callFuture.getError().asRawValue().getString())) {
                                s.setException(new com.lanladex.roof.exception.TimeoutException());
                            } else {
                                s.setException(new UnknownErrorException(callFuture.getError().toString()));
                            }
                        } else {
                            Template returnTypeTemplate = entry.returnTypeTemplate;
                            // A null template marks a void method, so the future completes with
                            // null without reading the reply.
                            if (returnTypeTemplate == null) {
                                s.set(null);
                            } else {
                                try {
                                    Object result = returnTypeTemplate.read(
                                            new Converter(messagePack, callFuture.get()), null);
                                    if (entry.hasPreAllocatedByteBuffer) {
                                        // The caller's buffer is the last argument;
                                        // prepareParameters left it out of the wire arguments.
                                        ByteBuffer buffer = (ByteBuffer) args[args.length - 1];
                                        if (buffer != null) {
                                            // put advances the caller buffer's position by the
                                            // bytes copied, and that same buffer is returned
                                            // without a flip. If the caller passed null, the
                                            // decoded buffer is returned instead.
                                            buffer.put((ByteBuffer) result);
                                            result = buffer;
                                        }
                                    }
                                    s.set((T) result);
                                } catch (IOException e) {
                                    s.setException(e);
                                } catch (MessageTypeException e) {
                                    s.setException(e);
                                } catch (InterruptedException e) {
                                    s.setException(e);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                s.setException(throwable);
            }
        });
        // Failures of any type are converted with RoofException.MAPPER, so callers see
        // RoofException from checkedGet.
        return Futures.<T, RoofException> mapExceptions(s, RoofException.MAPPER);
    }

    /**
     * Example: index 7 with args [a, b] gives [7, a, b]. With a preallocated buffer, args [a, buf]
     * gives [7, a], so the buffer stays on the client side. A null index returns args unchanged.
     */
    final Object[] prepareParameters(Integer instanceIndex, Object[] args, boolean hasPreAllocatedByteBuffer) {
        if (instanceIndex == null) {
            assert (!hasPreAllocatedByteBuffer);
            return args;
        } else {
            Object realArgs[];
            if (hasPreAllocatedByteBuffer) {
                realArgs = new Object[args.length];
                // The array keeps the same length because the slot freed by dropping the last
                // argument holds the index.
                System.arraycopy(args, 0, realArgs, 1, args.length - 1);
            } else {
                realArgs = new Object[args.length + 1];
                System.arraycopy(args, 0, realArgs, 1, args.length);
            }
            realArgs[0] = instanceIndex;
            return realArgs;
        }

    }

    /**
     * Requires setSession first, since it reads the session's event loop and messagePack.
     */
    void addMethodList(final Class<?> implementationClass, final Class<?> interfaceClass) {
        final RoofEventLoop eventLoop = ((RoofEventLoop) session.getEventLoop());

        // The event loop is shared, so locking it keeps two invokers from building and registering
        // the same class at once.
        synchronized (eventLoop) {
            this.methods = eventLoop.lookupInterface(implementationClass);
            if (this.methods == null) {
                this.methods = new ArrayList<MethodEntry>(10);
                for (Method method : interfaceClass.getMethods()) {
                    Index idx = method.getAnnotation(Index.class);
                    if (idx == null) {
                        continue;
                    }
                    // If two methods carry the same index, the first one met in getMethods order
                    // keeps the slot.
                    if (methods.size() > idx.value() && methods.get(idx.value()) != null) {
                        continue;
                    }
                    Capability iface = method.getDeclaringClass().getAnnotation(Capability.class);
                    String fullName = method.getName();
                    // Removes the six characters of "_async", so a synchronous method and its
                    // async variant map to the same remote name.
                    if (fullName.endsWith("_async")) {
                        fullName = fullName.substring(0, fullName.length() - 6);
                    }
                    // Example: @Index(3) on read_async, declared in a type annotated
                    // @Capability("file"), gives "3:file.read"; without the annotation it gives
                    // "3:read".
                    if (iface != null) {
                        fullName = idx.value() + ":" + iface.value() + "." + fullName;
                    } else {
                        fullName = idx.value() + ":" + fullName;
                    }
                    Type returnType = method.getGenericReturnType();
                    // Future-returning methods are decoded by their type argument, so
                    // Future<Integer> uses the Integer template.
                    if (Future.class.isAssignableFrom(method.getReturnType())) {
                        ParameterizedType pt = (ParameterizedType) returnType;
                        returnType = pt.getActualTypeArguments()[0];
                    }
                    Template<?> returnTemplate = null;
                    if (returnType == void.class || returnType == Void.class) {
                        returnTemplate = null;
                    } else {
                        returnTemplate = messagePack.lookup(returnType);
                    }

                    // Pads with null until the index is a valid position, so indices need not be
                    // consecutive.
                    while (methods.size() <= idx.value()) {
                        methods.add(null);
                    }
                    // Only capability methods returning ByteBuffer copy their result into a
                    // caller-supplied buffer.
                    boolean hasPreAllocatedByteBuffer = ByteBuffer.class == returnType && iface != null;
                    methods.set(idx.value(), new MethodEntry(fullName, returnTemplate, hasPreAllocatedByteBuffer));
                }
                // The finished list is cached under the implementation class; later invokers reuse
                // it instead of rebuilding.
                methods.trimToSize();
                eventLoop.addInterface(implementationClass, methods);
            }
        }
    }

    void setSession(Session session) {
        this.session = session;
        messagePack = session.getEventLoop().getMessagePack();
    }

    /**
     * Sends the call and drops its result; it never handles a preallocated buffer, and
     * instanceIndex must be an Integer or null.
     */
    @Override
    public void callMethodDirect(Object instanceIndex, int methodIndex, Object... args) {
        MethodEntry entry = methods.get(methodIndex);
        session.callAsyncApply(entry.fullName, prepareParameters((Integer) instanceIndex, args, false));
    }

    /**
     * Always true: results always arrive through futures completed by session callbacks.
     */
    @Override
    public boolean isAsync() {
        return true;
    }
}
