package app.sync;

import java.net.InetSocketAddress;

/**
 * Hands the address the resolver found for a device to the request that asked for it.
 */
class AddressResolveTask implements FutureCallback<InetSocketAddress> {

	final RoofDevice device;
	private final AsyncRequest<InetSocketAddress, Exception> answer;

	AddressResolveTask(RoofDevice device, AsyncRequest<InetSocketAddress, Exception> answer) {
		this.device = device;
		this.answer = answer;
	}

	@Override
	public void onSuccess(InetSocketAddress address) {
		RoofDevice.log.debug("resolved device " + device.getLabel() + " to " + address);
		answer.resolve(address);
	}

	@Override
	public void onFailure(Throwable t) {
		answer.reject(t instanceof Exception ? (Exception) t : new Exception(t));
	}
}
