package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The loader puts the account's groups into the sync's tree and shows them once; a failed listing
 * is reported and leaves the tree empty.
 */
class SyncItemLoaderTest {

	private final AccountRegistry registry = new AccountRegistry(null, null, null);
	private final List<Object> shown = new ArrayList<Object>();
	private final List<Exception> reported = new ArrayList<Exception>();

	@Test
	void loaderFillsTheTreeWithTheAccountsGroups() {
		List<Container> groups = Arrays.<Container>asList(new Fragment(registry, key(1)), new Fragment(registry, key(2)));
		ChildKey sync = new ChildKey((byte) 5, 1, 9);

		TreeTarget tree = new TreeTarget(sync);
		new SyncItemLoader(host(), new SyncRepository(store(groups)), tree).run();
		assertEquals(groups, tree.getItems());
		assertEquals(Arrays.asList(sync, groups), shown);

		TreeTarget failed = new TreeTarget(sync);
		new SyncItemLoader(host(), new SyncRepository(store(null)), failed).run();
		assertTrue(failed.getItems().isEmpty());
		assertEquals(1, reported.size());
		assertTrue(reported.get(0) instanceof FeedbackException);
	}

	private SyncLoaderHost host() {
		ActionHost actions = (ActionHost) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ActionHost.class },
				(p, method, args) -> {
					if (method.getName().equals("showError")) reported.add((Exception) args[0]);
					return null;
				});
		return new SyncLoaderHost(new SyncLoaderHost.Presenter((key, items) -> {
			shown.add(key);
			shown.add(new ArrayList<Container>(items));
		}, actions));
	}

	/** A store whose groups are groups; null makes their listing fail. */
	private FragmentStore store(List<Container> groups) {
		return (FragmentStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FragmentStore.class },
				(p, method, args) -> {
					if (method.isDefault()) return java.lang.reflect.InvocationHandler.invokeDefault(p, method, args);
					if (method.getName().equals("getAccounts") && groups == null) throw new ItemException("no listing");
					return method.getName().equals("getAccounts") ? groups : null;
				});
	}

	private static ElementKey key(int id) {
		return new ElementKey(new ChildKey((byte) 26, 1, id));
	}
}
