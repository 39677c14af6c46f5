package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class SealedPowerKeyTest {

	@Test
	void companyKeyOpensOnlyForTheAdminItWasSealedFor() throws Exception {
		CryptoKeyPair admin = new CryptoKeyPair();
		CryptoKeyPair other = new CryptoKeyPair();
		SymmetricKey power = SymmetricKey.generate();

		SealedPowerKey sealed = new SealedPowerKey(admin.getPublicKey(), power);
		// as stored with the company's admin keys
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		sealed.toBytes(buffer);
		buffer.flip();
		SealedPowerKey read = SealedPowerKey.fromBytes(buffer);

		assertEquals(power, read.unseal(admin.getPrivateKey()));
		assertThrows(VersionMismatchException.class, () -> read.unseal(other.getPrivateKey()));

		// resealed for the next power key, still for the same admin
		SymmetricKey next = new SymmetricKey(SymmetricKey.generate().getEncoded(), 1);
		SymmetricKey opened = read.reseal(next).unseal(admin.getPrivateKey());
		assertEquals(next, opened);
		assertEquals(true, opened.isSuccessorOf(power));
	}
}
