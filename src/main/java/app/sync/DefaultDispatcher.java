/*
 * Dispatcher specialised to DispatchOptions that only forwards its constructor arguments.
 */
package app.sync;

public class DefaultDispatcher extends BaseDispatcher<DispatchOptions> {

	public DefaultDispatcher(DispatchContext context,
			DispatchOptions addRemoteFilter) {
		super(context, addRemoteFilter);
	}

}
