/*
 * Adapts a login callback to Request: a delivered result is cast to Launch and passed to the
 * callback, which also supplies the delegate. accepts returns true for any key, asserting flag 1
 * only when assertions are on.
 */
package app.sync;

public class ResultListener2 implements  Request {
	private ChildKey sessionKey;
	private LoginCredentials listener;

	public ResultListener2(ChildKey sessionKey,  LoginCredentials listener) {
		super();
		this.sessionKey = sessionKey;
		this.listener = listener;
	}

	public void deliver(Result result) throws DeniedException {
		Launch launch = (Launch) result;
		listener.accept(launch);
	}

	public boolean accepts(ChildKey sessionKey) {
		assert sessionKey.hasFlag((byte) 1);
		return true;
	}

	public Delegate getDelegate() {
		return listener.getDelegate();
	}
}
