// Stand-in for org.msgpack.rpc.Future of msgpack-rpc (not served by any registry).
package org.msgpack.rpc;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;

/**
 * The pending answer to one request: a result and an error, the error nil on success.
 */
public class Future {

	private final List<Runnable> callbacks = new ArrayList<Runnable>();
	private boolean done;
	private Value result = ValueFactory.createNilValue();
	private Value error = ValueFactory.createNilValue();

	/** Runs the callback once the answer is in, at once if it already is. */
	public void attachCallback(Runnable callback) {
		synchronized (this) {
			if (!done) {
				callbacks.add(callback);
				return;
			}
		}
		callback.run();
	}

	/** Waits for the answer and returns its result. */
	public Value get() throws InterruptedException {
		synchronized (this) {
			while (!done) {
				wait();
			}
		}
		return result;
	}

	public synchronized boolean isDone() {
		return done;
	}

	public synchronized Value getResult() {
		return result;
	}

	public synchronized Value getError() {
		return error;
	}

	/** Completes the future once; later answers are ignored. */
	void setResult(Value result, Value error) {
		List<Runnable> toRun;
		synchronized (this) {
			if (done) {
				return;
			}
			this.result = result;
			this.error = error;
			done = true;
			notifyAll();
			toRun = new ArrayList<Runnable>(callbacks);
			callbacks.clear();
		}
		for (Runnable r : toRun) {
			r.run();
		}
	}
}
