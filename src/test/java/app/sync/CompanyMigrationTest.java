package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executors;

import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

/**
 * The migration of a company the account's name index knows, without a server: a company with an
 * element is reused as it is, one the index does not know is not migrated, and one the server
 * refuses to migrate fails with the server's reason.
 */
class CompanyMigrationTest {

	private final ElementKey key = new ElementKey(new ChildKey((byte) 26, 0, 42));
	private final ChildKey companyId = new ChildKey((byte) 15, 0, 43);

	/** The account lists the company below its root, and the company's element is loaded. */
	private AccountRegistry registry() throws Exception {
		AccountRegistry registry = new AccountStore(key, new UserProfile(new UserName("alice", false)),
				new ClientConfig(null, null), Executors.newSingleThreadExecutor()) {
			@Override
			public Set<ChildKey> getCompanyIds() {
				return Collections.singleton(companyId);
			}
		}.getRepository();
		UserAccount admin = new UserAccount(key, new CryptoKeyPair());
		((Company) registry.getNode(companyId)).onEvent(new CompanyElement(new CompanyName("Acme"),
				new ElementKey(companyId), 1L, admin.getKeyId(), admin.getPublicKey(), null), EventType.GENERAL, null);
		registry.getNameIndex().put(new CompanyName("Acme"), companyId);
		return registry;
	}

	private static CompanyMigration migration(AccountRegistry registry, String name) throws Exception {
		// no main window: a migration that asked the user would fail
		return new CompanyMigration(new CompanyName(name), null, new ChildKey[0], registry.getRootFolder(), null);
	}

	@Test
	void aCompanyWithAnElementIsReusedWhateverTheCaseOfItsName() throws Exception {
		// asking the user (there is no main window) or attaching the company again would throw
		migration(registry(), "ACME").perform();
	}

	@Test
	void aMigrationTheServerRefusesFailsWithItsReason() throws Exception {
		AccountRegistry registry = registry();
		registry.getNameIndex().put(new CompanyName("Initech"), ChildKey.UNRESOLVED);
		// the user goes on and names the company anew
		AppHost.getInstance().setMainWindow(new DialogPresenter() {
			@Override
			public boolean confirm(Control control, String title, String message) {
				return true;
			}

			@Override
			public String prompt(Control control, String title, String message, String initialValue) {
				return "Initrode";
			}
		});
		// the server's reply to the rename: the user is not admin in all of the company's groups
		ByteBuffer reply = ByteBuffer.allocate(256);
		new CompanyMigrationException(new CompanyName("Initech"), CompanyMigrationReason.WRONG_USER).toBytes(reply);
		reply.flip();
		MigrationTask server = new MigrationTask(null) {
			@Override
			public void rename(VoidFutureList result, CompanyName oldName, CompanyName newName, Session2 session) {
				result.setError(new CompanyRenameMessage(oldName, newName, session).parseItem(reply));
			}
		};
		try {
			RuntimeException refused = assertThrows(RuntimeException.class, new CompanyMigration(new CompanyName("Initech"), null,
					new ChildKey[0], registry.getRootFolder(), server)::perform);
			assertEquals("the executing user is not admin in all groups", refused.getMessage());
		} finally {
			// a presenter that asks no one, as the other tests expect
			AppHost.getInstance().setMainWindow(new DialogPresenter());
		}
	}

	@Test
	void aNameTheIndexDoesNotKnowIsNotMigrated() throws Exception {
		AccountRegistry registry = registry();
		assertThrows(AssertionError.class, migration(registry, "Globex")::perform);
	}
}
