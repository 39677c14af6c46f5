package app.sync;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.ICapabilityFactory;
import com.lanladex.roof.nas_config.IMyShares;
import com.lanladex.roof.nas_config.MyShares;
import com.lanladex.roof.rpc.Capability;

/**
 * The capability the standard list leaves out: the shares of the logged-in device user
 * (IMyShares), wired like the others.
 */
public class ExtraCapabilityFactory implements ICapabilityFactory<IMyShares> {
	private ClientFactory clientFactory;

	@Override
	public String getCapability() {
		return IMyShares.class.getAnnotation(Capability.class).value();
	}

	@Override
	public Class<IMyShares> getInterfaceClass() {
		return IMyShares.class;
	}

	@Override
	public IMyShares createInstance(ICapabilities capabilities) {
		MyShares shares = new MyShares();
		shares.setInvoker(clientFactory.createInvoker());
		shares.setAsyncExecutor(capabilities.getAsyncExecutor());
		shares.setCapabilities(capabilities);
		shares.instantiate(capabilities.getRpcConnection());
		return shares;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	@Override
	public void setClientFactory(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
	}
}
