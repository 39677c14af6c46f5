package app.sync;

/**
 * Hands elements to the callbacks that asked for them: each is loaded from the source, and given
 * with the context of the element that asked.
 */
public class Provisioner {

	private final ChildrenSource source;

	public Provisioner(ChildrenSource source) {
		this.source = source;
	}

	public void provide(final ElementContext requester, ElementRef ref, final ResultCallback callback) {
		if (source == null) {
			callback.onError(new LoadException("No source to load elements for ", requester));
			return;
		}
		source.fetchChildrenAsync(null, ref.getKey(), new ResultCallback() {
			@Override
			public void onLoaded(Result result) {
				if (result instanceof ElementContext && ((ElementContext) result).getContext() == null) {
					((ElementContext) result).setContext(requester.getContext());
				}
				callback.onLoaded(result);
			}

			@Override
			public void onUpdate(Result result) {
				callback.onUpdate(result);
			}

			@Override
			public void onFailure(LoadException error) {
				callback.onError(error);
			}
		});
	}
}
