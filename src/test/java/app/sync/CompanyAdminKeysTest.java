package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;

class CompanyAdminKeysTest {

	private static ElementKey account(int id) {
		return new ElementKey(new ChildKey((byte) 2, 1, id));
	}

	@Test
	void promoteThenDemoteAndTheRoleOpensOnlyWithThePowerKey() throws Exception {
		ElementKey first = account(1);
		ElementKey second = account(2);
		CryptoKeyPair firstPair = new CryptoKeyPair();
		CryptoKeyPair secondPair = new CryptoKeyPair();
		SymmetricKey power = SymmetricKey.generate();
		CompanyAdminKeys keys = new CompanyAdminKeys(first, firstPair.getPublicKey(), power);

		// promote: the first admin opens the power key and seals it for the second
		SymmetricKey opened = keys.getPowerKey(first, firstPair.getPrivateKey());
		keys.addAdmin(second, secondPair.getPublicKey(), opened);
		assertTrue(keys.getAdminKeys().contains(second));
		assertEquals(power, keys.getPowerKey(second, secondPair.getPrivateKey()));
		assertThrows(VersionMismatchException.class,
				() -> keys.getPowerKey(second, firstPair.getPrivateKey()));

		// stored and read back: the role's private keys stay locked until the power key opens them
		ByteBuffer buffer = ByteBuffer.allocate(1 << 16);
		keys.toBytes(buffer);
		buffer.flip();
		CompanyAdminKeys read = (CompanyAdminKeys) SerialObject.readObject(buffer);
		assertEquals(power, read.getPowerKey(first, firstPair.getPrivateKey()));
		assertFalse(read.hasReadableRole());
		assertThrows(UnlockException.class, () -> read.unlockRole(SymmetricKey.generate()));
		read.unlockRole(read.getPowerKey(second, secondPair.getPrivateKey()));
		assertTrue(read.hasReadableRole());
		assertEquals(keys.getRolePublicKey().getKeyId(), read.getRolePublicKey().getKeyId());

		// demote
		read.removeAdmin(second);
		assertFalse(read.getAdminKeys().contains(second));
		assertTrue(read.getAdminKeys().contains(first));
	}

	/** An account that holds its key pair, as a logged-in account does. */
	private static final class TestAccount extends Account {
		final CryptoKeyPair pair = new CryptoKeyPair();

		TestAccount(int id) {
			super(account(id));
		}

		@Override
		public PrivateCryptoKey getPrivateKey() {
			return pair.getPrivateKey();
		}

		@Override
		public PublicCryptoKey getPublicKey() {
			return pair.getPublicKey();
		}

		@Override
		public short getType() {
			return 0;
		}
	}

	/** The company as stored and read back: locked until an account opens it. */
	private static CompanyElement readBack(CompanyElement company) {
		ByteBuffer plain = ByteBuffer.allocate(1 << 16);
		ByteBuffer secure = ByteBuffer.allocate(1 << 16);
		company.writeFields(plain, secure);
		plain.flip();
		secure.flip();
		CompanyElement read = new CompanyElement();
		read.readFields(plain);
		read.readFields(secure);
		return read;
	}

	@Test
	void theCompanyOpensForItsAdminsAloneAndNoLongerForADemotedOne() throws Exception {
		TestAccount first = new TestAccount(1);
		TestAccount second = new TestAccount(2);
		TestAccount stranger = new TestAccount(3);
		CompanyElement company = new CompanyElement(new CompanyName("Acme"),
				new ElementKey(new ChildKey((byte) 35, 1, 100)), 1L, first.getKeyId(),
				first.pair.getPublicKey(), null);
		company.setContext(new AccountContext(first, null, new LinkedBlockingQueue<Result>()));
		assertTrue(company.isAdmin());

		// promote
		assertTrue(company.grantAdmin(second.getKeyId(), second.pair.getPublicKey()));
		CompanyElement read = readBack(company);
		assertFalse(read.isReadable());
		read.unlockWith(second);
		assertTrue(read.isReadable());
		assertEquals("Acme", read.getNameObject().getName());
		CompanyElement other = readBack(company);
		assertThrows(AccessException.class, () -> other.unlockWith(stranger));
		assertFalse(other.isReadable());

		// demote: after the rekey the demoted admin's power key opens nothing
		SymmetricKey formerPower = company.computeKey(second);
		assertTrue(company.revokeAdmin(second.getKeyId()));
		company.rekey(company.computeKey(first));
		CompanyElement after = readBack(company);
		assertThrows(AccessException.class, () -> after.getMasterRecord().attach(after, formerPower));
		assertFalse(after.isAdminKey(second.getKeyId()));
		after.unlockWith(first);
		assertTrue(after.isReadable());
	}
}
