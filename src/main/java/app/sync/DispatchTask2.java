/*
 * Packages one dispatch of a children source as a Runnable, so the dispatch happens when whatever
 * holds it calls run.
 */
package app.sync;

final class DispatchTask2 implements Runnable {

	private final Dispatcher dispatcher;
	private final ChildrenSource request;

	public DispatchTask2(Dispatcher dispatcher, ChildrenSource request) {
		this.dispatcher = dispatcher;
		this.request = request;
	}

	@Override
	public void run() {
		dispatcher.dispatch(request);

	}

}
