package app.sync;

/**
 * Waits for the reply to a KeyedRecord; completion carries null.
 */
public class KeyedVoidFuture extends VoidFuture implements KeyedTarget {

	@Override
	public void initKeyed() {
		complete();
	}
}
