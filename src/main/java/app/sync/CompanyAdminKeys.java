package app.sync;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the company power key sealed separately for each admin, plus the admin role. The
 * adminPowers map is the real state. The two sole-admin fields only mirror it when there is
 * exactly one admin.
 */
public class CompanyAdminKeys extends SerialObject implements Cloneable {
	/** key of the sole administrator */
	@SuppressWarnings("unused")
	@Deprecated
	private ElementKey soleAdminKey;

	@SuppressWarnings("unused")
	@Deprecated
	private SealedPowerKey soleAdminPower;

	/** keys of administrators */
	private HashMap<ElementKey, SealedPowerKey> adminPowers;

	/** role management */
	private AdminRole adminRole;

	public CompanyAdminKeys(ElementKey admin, PublicCryptoKey adminPub, SymmetricKey adminPwr) {
		adminPowers = new HashMap<ElementKey, SealedPowerKey>();
		adminPowers.put(admin, new SealedPowerKey(adminPub, adminPwr));
		adminRole = new AdminRole(adminPwr);
		this.syncSingleEntry();
	}

	// --- administrator management ---

	private void ensureMap() {
		// Data read in the single-admin form has no map, so one is built from the legacy pair.
		// Every map access calls this first.
		if (adminPowers == null) {
			adminPowers = new HashMap<ElementKey, SealedPowerKey>();
			adminPowers.put(soleAdminKey, soleAdminPower);
		}
	}

	/**
	 * Must run after every change to the map. Otherwise writeFields stores legacy fields that
	 * disagree with the map.
	 */
	private void syncSingleEntry() {
		assert adminPowers != null;
		// update sole admin fields if there is exactly one admin
		if (adminPowers.size() == 1) {
			Map.Entry<ElementKey, SealedPowerKey> first = adminPowers.entrySet().iterator().next();
			soleAdminKey = first.getKey();
			soleAdminPower = first.getValue();
		} else {
			soleAdminKey = null;
			soleAdminPower = null;
		}
	}

	// --- company role management ---

	/**
	 * @return true if the role management is set up and readable for this
	 *         company admin
	 */
	public boolean hasReadableRole() {
		return adminRole != null && adminRole.isReadable();
	}

	public AdminRole getAdminRole() {
		return adminRole;
	}

	public void initRole(SymmetricKey base) {
		assert adminRole == null;
		adminRole = new AdminRole(base);
	}

	public void unlockRole(SymmetricKey base) {
		assert adminRole != null;
		if (!hasReadableRole()) {
			adminRole.setupRole(base);
		}
		assert hasReadableRole();
	}

	/**
	 * Requires a readable role. Every admin's entry is resealed under next. Only values are
	 * replaced, so iterating keySet does not fail. The role is then handed over, which also
	 * rotates its key pair.
	 */
	public void rekeyAdmins(SymmetricKey next) {
		assert adminRole != null;
		assert adminRole.isReadable();

		ensureMap();
		for (ElementKey k : adminPowers.keySet()) {
			SealedPowerKey old = adminPowers.get(k);
			SealedPowerKey power = old.reseal(next);
			adminPowers.put(k, power);
		}
		syncSingleEntry();

		// set key to next pwr role and rotate role key
		adminRole.handOver(next);
	}

	/**
	 * Registers another admin of this company together with the company power key
	 * sealed for that admin.
	 * 
	 * @param admin key of the new admin
	 * @param adminPub public key of that admin
	 * @param power2k company power key to seal for that admin
	 */
	public void addAdmin(ElementKey admin, PublicCryptoKey adminPub, SymmetricKey power2k) {
		ensureMap();

		// Checked only with assertions enabled. Without them, a duplicate silently replaces that
		// admin's sealed key.
		assert !adminPowers.containsKey(admin) : "trying to add company admin "+admin
		+" that was already registered";
		adminPowers.put(admin, new SealedPowerKey(adminPub, power2k));
		syncSingleEntry();
	}

	/**
	 * Removes a company admin.
	 * @param admin key of the old admin to be removed
	 */
	public void removeAdmin(ElementKey admin) {
		ensureMap();

		assert adminPowers.containsKey(admin) : "trying to remove company admin "+admin
		+" that was not registered";
		// Keeps at least one admin who can unseal the power key.
		assert adminPowers.size() > 1 : "trying to remove last company admin";
		adminPowers.remove(admin);
		syncSingleEntry();
	}

	public Collection<ElementKey> getAdminKeys() {
		ensureMap();
		// This is the map's live key view, so removing through it bypasses syncSingleEntry.
		return adminPowers.keySet();
	}

	/**
	 * Extracts the shared company power key sealed for the given admin,
	 * using the admin's private key.
	 * @param admin client key of sender
	 * @param pwr private key of sender
	 * @return company power key
	 * @throws VersionMismatchException if the sealed key cannot be opened
	 */
	public SymmetricKey getPowerKey(ElementKey admin, PrivateCryptoKey pwr) throws VersionMismatchException {
		ensureMap();

		SealedPowerKey p2k = adminPowers.get(admin);
		assert p2k != null : "unregistered company admin "+admin+"trying to get company power key";
		// With assertions disabled, an unknown admin ends in a NullPointerException here.
		return p2k.unseal(pwr);
	}

	// --- role management ---

	/**
	 * @return public key of this company admin
	 */
	public PublicCryptoKey getRolePublicKey() {
		assert hasReadableRole();
		return adminRole.getPublicKey();
	}

	/**
	 * The map and the role are copied, so the clone can add, remove or rekey admins without
	 * touching this object. The map's keys and sealed values are shared.
	 */
	protected CompanyAdminKeys copyAdmins() {
		try {
			CompanyAdminKeys clone =(CompanyAdminKeys) super.clone(); 
			if (adminPowers != null)
				clone.adminPowers = new HashMap<ElementKey, SealedPowerKey>(adminPowers);
			if (adminRole != null)
				clone.adminRole = adminRole.copyRole();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public short getType() {
		return 50;
	}


    public CompanyAdminKeys() {
    }

    @SuppressWarnings("unused")
	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		final byte fieldCount = in.get();
		for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
			final int fieldLength = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int valueStart = in.position();
			switch (tag) {
			case 92668751: {
				soleAdminKey = ElementKey.fromBytes(in);
				break;
			}
			case 695062573: {
				soleAdminPower = SealedPowerKey.fromBytes(in);
				break;
			}
			case 361251974: {
				// Replaces any map built earlier from legacy fields in the same stream.
				int adminCount = IntCodec.readCount(in);
				adminPowers = new HashMap<ElementKey, SealedPowerKey>(adminCount);
				for (int t = 0; t < adminCount; t++) {
					ElementKey key = ElementKey.fromBytes(in);
					SealedPowerKey pwr = SealedPowerKey.fromBytes(in);
					adminPowers.put(key, pwr);
				}
				break;
			}
			case -1973987224: {
				this.adminRole = (AdminRole) SerialObject.readObject(in);
				break;
			}
			default: {
				skipField(in, fieldLength, tag, level);
				break;
			}
			}
			checkField(in, valueStart, fieldLength, tag);
		}
		return level + 1;
	}

	@SuppressWarnings("unused")
	@Override
	public int writeFields(ByteBuffer out) {
		int level = super.writeFields(out);
		int fieldCount = 0;
		final int countPos = reserveCount(out);

		// store sole admin into legacy fields
		if (soleAdminKey != null) {
			fieldCount++;
			final int valueStart = beginField(out, 92668751);
			soleAdminKey.toBytes(out);
			endField(out, valueStart);
		}

		if (soleAdminPower != null) {
			fieldCount++;
			final int valueStart = beginField(out, 695062573);
			soleAdminPower.toBytes(out);
			endField(out, valueStart);
		}

		// always store the complete set of admins
		if (adminPowers != null) {
			fieldCount++;
			final int valueStart = beginField(out, 361251974);
			int adminCount = adminPowers.size();
			IntCodec.writeCount(adminCount, out);
			for (Map.Entry<ElementKey, SealedPowerKey> t : adminPowers.entrySet()) {
				final ElementKey k = t.getKey();
				final SealedPowerKey p = t.getValue();
				k.toBytes(out);
				p.toBytes(out);
				adminCount--;
			}
			assert adminCount == 0;
			endField(out, valueStart);
		}

		if (adminRole != null) {
			fieldCount++;
			final int valueStart = beginField(out, -1973987224);
			adminRole.toBytes(out);
			endField(out, valueStart);
		}

		finishFields(out, (byte)fieldCount, countPos, level);
		return level + 1;
	}

	@Override
	protected Object clone() {
		return copyAdmins();
	}

}
