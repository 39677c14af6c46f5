/*
 * Builds file access proxies for a capability set. Each call creates a traffic-reporting proxy and
 * wires in an invoker, executor, capabilities and volume listener. It then instantiates the proxy
 * on the capabilities' RPC connection and optionally wraps it in a cache.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.ICapabilityFactory;
import com.lanladex.roof.fileio.cache.AbstractCachedFileIO;
import com.lanladex.roof.fileio.cache.AsyncCachedFileIO;
import com.lanladex.roof.fileio.cache.CachedFileIO;
import com.lanladex.roof.rpc.Capability;

import app.sync.ClientFactory;
import app.sync.Services;

public class FileIOFactory implements ICapabilityFactory<IFileIO> {
    private boolean useCache;
    private ClientFactory clientFactory;

    public FileIOFactory(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public IFileIO createInstance(ICapabilities caps) {
        TrafficReportingFileIO fileIO = new TrafficReportingFileIO();

        // setClientFactory must be called before createInstance; otherwise clientFactory is still
        // null here and this throws NullPointerException.
        fileIO.setInvoker(clientFactory.createInvoker());
        fileIO.setAsyncExecutor(caps.getAsyncExecutor());
        fileIO.setCapabilities(caps);
        fileIO.setTransferVolumeListener(Services.getDefault().getTransport().getVolumeListener());
        fileIO.instantiate(caps.getRpcConnection());

        if (useCache) {
            AbstractCachedFileIO cached;

            // The wrapper kind follows isAsync, checked after instantiate, and the wrapper
            // receives the same async executor as the proxy.
            if (fileIO.isAsync()) {
                cached = new AsyncCachedFileIO(fileIO);
            } else {
                cached = new CachedFileIO(fileIO);
            }

            cached.setAsyncExecutor(caps.getAsyncExecutor());

            return cached;
        } else {
            return fileIO;
        }
    }

    @Override
    public String getCapability() {
        // Reads the value of IFileIO's Capability annotation; if the annotation were absent,
        // getAnnotation would return null and this would throw NullPointerException.
        return IFileIO.class.getAnnotation(Capability.class).value();
    }

    @Override
    public Class<IFileIO> getInterfaceClass() {
        return IFileIO.class;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void setClientFactory(ClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }
}
