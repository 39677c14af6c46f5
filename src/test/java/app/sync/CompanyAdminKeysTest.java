package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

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
}
