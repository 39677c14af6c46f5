package app.sync;

/**
 * A filter that can tell why it turned the last item down; the reason goes into the action.
 */
public interface ReasonFilter extends SyncFilter {

	String getReason();
}
