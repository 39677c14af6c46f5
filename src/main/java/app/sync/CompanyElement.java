/*
 * A company node that holds a fresh encrypted element key, a member list, a signing key pair and a
 * CompanyAdminKeys store in which the company power key is sealed once per admin. The constructor
 * builds a MasterRecord from the base key and uses its derived key both as that power key and as
 * the base of the AdminRole. An admin account opens the company by unsealing its power key
 * (computeKey), attaching it to the master record and unlocking the role, after which role keys
 * are pushed to members through KeyDeliveryVisitor. rekey reseals every admin's power key and
 * rotates the role key, and the fields are split between a public and a secure serialization
 * stream.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

import lombok.SneakyThrows;

/**
 * Company. 
 */
public final class CompanyElement extends ElementContext implements ContentElement, NodeHandle {

	/**
	 * Encrypted company element key.
	 */
	private EncryptedElementKey elementKey;

	/**
	 * Keys of members.
	 */
	private ElementKey[] memberKeys;
	
	/**
	 * Administration data.
	 */
	
	CompanyAdminKeys adminKeyStore;
	
	/**
	 * signing key pair
	 */
	private PublicCryptoKey publicKey;
	private PrivateCryptoKey privateKey;
	
	private Session2 keyIndex;
	
	public CompanyElement(CompanyName name, ElementKey companyKey, long dn,
			ElementKey admin, PublicCryptoKey adminPub, Branch br) {
		super(companyKey, companyKey, dn, br);
		// The element key is newly generated from random key material here, not derived from the
		// base key or the admin power key.
		this.elementKey = new EncryptedElementKey(SymmetricKey.generate().getEncoded());
		
		this.memberKeys = new ElementKey[0];
		// The MasterRecord is built from the base key that the super constructor has just set, so
		// this step must come after super(...).
		BaseElement master = new MasterRecord(getBaseKey());
		setBaseElement(master);

		// The master record's derived key becomes the company power key: it is sealed for the
		// first admin with adminPub and is also the base key of the new AdminRole.
		adminKeyStore = new CompanyAdminKeys(admin, adminPub, master.getDerivedKey());
		
		// create signing key pair
		CryptoKeyPair pair = new CryptoKeyPair();
		// This signing pair is separate from the admin role keys; the private half backs the
		// KeySession built in getKeyIndex and is written only to the secure stream.
		privateKey = pair.getPrivateKey();
		publicKey = pair.getPublicKey();

		setName(name);
	}

	
	public EncryptedElementKey getEncryptedKey() {
		return elementKey;
	}

	public KeyContext openContext() {
		assert isReadable();
		return new KeyContext(getElementId(), getBaseKey());
	}

	
	// --- user management ---
	
	public boolean isMember(ElementKey member) {
		return ArrayUtil.contains(memberKeys, member);
	}
	
	@Override
	public Collection<ElementKey> collectMembers(HashSet<ElementKey> set) {
		return null;
	}
	
	public ElementKey[] getMemberKeys() {
		return memberKeys;
	}
	@Override
	public ElementKey getKeyId() {
		return getElementId();
	}
	
	
	// ---------------------------- NodeHandle -------------------------------

	@Override
	public boolean verifySignature(boolean strict, ChildrenSource path, byte... data) {
		return false;
	}

	@Override
	public void accept(ReferenceVisitor visitor) {
		try {
			visitor.visit(buildReference());
		} catch (LoadException e) {
			visitor.fail(e);
		}
	}

	@Override
	public NodeHandle asMergeHandle() {
		return this;
	}

	@Override
	public NodeRef newReference(ChildrenSource path) {
		return new NodeRef(getNameObject());
	}

	@Override
	public NodeRef getReference(boolean includeCache) {
		return buildReference();
	}

	/**
	 * The result only reports whether ArrayUtil.add returned an array whose length differs from
	 * the old one, so a call that leaves the length unchanged gives false.
	 */
	public boolean addMember(ElementKey member) {
		int sizeBefore = memberKeys.length;
		memberKeys = ArrayUtil.add(memberKeys, member, new ElementKey[memberKeys.length+1]);
		if (sizeBefore != memberKeys.length)
			return true;
		else
			return false;
	}

	public boolean removeMember(ElementKey member) {
		int sizeBefore = memberKeys.length;
		// The guard avoids asking for an array of size -1; on an empty list nothing is removed and
		// the method returns false.
		if (memberKeys.length > 0)
			memberKeys = ArrayUtil.remove(memberKeys, member, new ElementKey[memberKeys.length-1]);
		if (sizeBefore != memberKeys.length)
			return true;
		else
			return false;
	}

	@Override
	public Collection<ElementKey> listHolders() {
		return null;
	}
	
	@Override
	public Access getAccessLevel() {
		// Only admins get OWNER; every other account, members included, gets NONE.
		if (isAdmin())
			return Access.OWNER;
		else
			return Access.NONE;
	}

// ------------------------------------------------------------------------------
	
	public boolean isAdmin() {
		return isAdminKey(adminKey(getContext().getAccount()));
	}

	/** The key the account is listed by among the admins: the root of its element's key, as the groups list their members. */
	private static ElementKey adminKey(Account account) {
		return new ElementKey(account.getKeyId().getRoot());
	}

	public boolean isAdminKey(ElementKey admin) {
		assert (getAdminKeys() != null) : "getAdminKeys() == null";
		return getAdminKeys().contains(admin);
	}

	public boolean grantAdmin(ElementKey admin, PublicCryptoKey adminPublicKey) {
		if (adminKeyStore.getAdminKeys().contains(admin)) {
			return false;
		} else {
			try {
				Account caller = getContext().getAccount();
				// The caller must itself be an admin: its own sealed copy is unsealed with its
				// private key and then sealed again for the new admin, so all admins end up
				// holding the same power key.
				SymmetricKey pk = adminKeyStore.getPowerKey(adminKey(caller), caller.getPrivateKey());
				assert(pk != null);
				adminKeyStore.addAdmin(admin, adminPublicKey, pk);
				return true;
			} catch (VersionMismatchException unknown) {
				throw new RuntimeException(unknown);
			}
		}
	}

	public boolean revokeAdmin(ElementKey admin) {
		if (adminKeyStore.getAdminKeys().contains(admin)) {
			// Removing an admin does not rotate the power key; removeAdmin asserts that at least
			// one admin remains, and rotation happens separately in rekey.
			adminKeyStore.removeAdmin(admin);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected Signer makeSigner(ChildrenSource path) {
		return new IndexSigner(getContext().getAccount().getSigningIndex());
	}

	public PublicCryptoKey getAdminPublicKey() {
		try {
			assert (adminKeyStore.getAdminRole() != null);
			// unlockRole does nothing if the role is already readable; otherwise it opens the role
			// with the master record's derived key, which is the same key the role was created
			// with.
			adminKeyStore.unlockRole(this.getMasterRecord().getDerivedKey());
			return adminKeyStore.getRolePublicKey();
		} catch (DecryptionException e) {
			throw new RuntimeException(e);
		} catch (UnlockException e) {
			throw new RuntimeException(e);
		}
	}

	public Collection<ElementKey> getAdminKeys() {
		return adminKeyStore.getAdminKeys();
	}

	
	@Override
	public void rename(ElementType name) {
		throw new RuntimeException("trying to change name of a company elements");
	}

	public CompanyName getNameObject() {
		try {
			// super is needed here because getNameDescriptor is overridden to call this method, so
			// calling the override would recurse.
			return new CompanyName(super.getNameDescriptor().getName());
		} catch (NameFormatException ifse) {
			throw new RuntimeException("should not occur");
		}
	}
	
	// ------------------------------------------------------------------

	@Override
	public byte getKind() {
		return 8;
	}

	@SuppressWarnings("unchecked")
	@Override
	public short getType() {
		return 43;
	}
	
	public MasterRecord getMasterRecord() {
		// The cast relies on the base element being the MasterRecord set in the constructor; super
		// is required because getBaseElement is overridden to delegate back here.
		return (MasterRecord)super.getBaseElement();
	}

	
	// ------------------------------ ContentElement ---------------------------------
	
	@Override
	public Section getDefaultSection() {
		throw new RuntimeException();
	}
	@Override
	public byte[] getPayload() {
		return new byte[0];
	}
	@Override
	public boolean isComplete(){
		return isReadable();
	}
	@Override
  	public void acceptDispatch(ChildrenSource path, NodeCallback d) {
  		d.dispatch(this, false);
	}
	
	@Override
	@SneakyThrows
	public void unlock(ChildrenSource path) {
		// If the element is already readable this does nothing; otherwise it unlocks through the
		// root account, and SneakyThrows lets the checked AccessException escape when no root
		// account exists.
		if (!isReadable()) {
			Account caller = getRootAccount();
			if (caller!=null)
				unlockWith(caller);
			else
				throw new AccessException("there is no root element to unlock this element", this);
		}
	}
	
	@Override
	protected void afterLoad() {
		super.afterLoad();
		// Without a context there is no account to check against the admin set, so only the super
		// step runs.
		if (getContext() == null)
			return;

		Account caller = getContext().getAccount();
		// Only admins act here. With no role yet, a RoleSetupJob is started; otherwise the role is
		// unlocked with the caller's unsealed power key and members are sent keys, and any failure
		// is swallowed so that loading still completes.
		if (isAdminKey(adminKey(caller))) {
			if (adminKeyStore.getAdminRole() == null) {
				// init role
				new RoleSetupJob(this, caller).start();
			} else {
				try {
					adminKeyStore.unlockRole(computeKey(caller));
					notifyMembers();
				} catch (VersionMismatchException e) {
					// ignore
				} catch (DecryptionException e) {
					// ignore
				} catch (UnlockException e) {
					// ignore
				}
			}
		}
	}

	@Override
	@SneakyThrows
	public void unlockWith(Result result) {
		if (!isReadable()) {
			Account caller = (Account) result;
			KeyRing keys = caller.getKeyRing();
			// A key in the account's key ring for this element id is preferred; a null ring is
			// treated the same as having no key.
			SymmetricKey key = keys == null ? null : keys.getKey(getElementId());
			if (key == null) {
				if (!isAdminKey(adminKey(caller)))
					throw new AccessException(this);
				try {
					// In the admin path the caller's power key is unsealed and attached to the
					// master record, which is what makes the element readable before role-key
					// distribution starts.
					SymmetricKey pwr = this.computeKey(caller);
					MasterRecord master = this.getMasterRecord();
					master.attach(this, pwr);
					assert (isKeyAttached());

					// distribute role key
					new KeyDistributionJob(caller, openContext()).start();
				} catch (VersionMismatchException e) {
					throw new AccessException(this, e);
				} catch (UnlockException e) {
					throw new AccessException(this, e);
				}
			} else {
				// key known to the account
				this.unlockWithKey(key);
			}
		}
		assert (isReadable());
	}
	
	@Override
	public void validate(Result result) throws AccessException {
		// A member that loads normally needs nothing more. If loading fails, its content key is
		// derived from the admin role, and without a role the member cannot be authenticated.
		if (result instanceof MemberElement) {
			MemberElement ey = (MemberElement) result;
			try {
				ey.ensureLoaded();
			} catch (LoadException hr) {
				// fall back to admin role
				AdminRole adr = adminKeyStore.getAdminRole();
				if (adr == null) {
					// cannot be authenticated
					throw new AccessException(result);
				} else {
					ContentKey cek = ey.deriveContentKey(adr);
					assert (cek.isReadable());
					ey.setContentKey(cek);
				}
			}
		} else
			super.validate(result);
	}

	@Override
	public boolean isAcceptedBy(ElementKey sender) {
		// Only keys found in memberKeys by equals are accepted, using a linear scan; an unreadable
		// element refuses every sender.
		if (isReadable()) {
			for (ElementKey current : getMemberKeys())
				if (current.equals(sender)) {
					return true;
				}
			return false;
		} else {
			log.error("@ruben company element "+this+"cannot welcome "+sender
					+", as it is not readable itself");
			return false;
		}
	}

	
	private void notifyMembers() {
		// Each member key triggers one provisioning request; KeyDeliveryVisitor then derives a
		// content key for each loaded non-admin member and stores it asynchronously.
		for (ElementKey memberKey : getMemberKeys()) {
			getProvisioner()
				.provide(this, new ElementRef(memberKey), new KeyDeliveryVisitor(this));
		}
	}
	
	@Override
	public void runVisitor(ResultCallback v) {
		try {
			ensureLoaded();
			v.onLoaded(this);
		} catch (LoadException e) {
			v.onError(e);
		}
	}

	@Override
	public Node copy() {
		CompanyElement copy = (CompanyElement) super.copy();
		// copyAdmins gives the copy its own admin map and its own role with a separate private key
		// list, so grant, revoke or rekey on one element do not change the other's collections.
		copy.adminKeyStore = adminKeyStore.copyAdmins();
		return copy;
	}


	@Override
	public String getNameText() {
		return getNameObject().getName();
	}


	@Override
	public Session2 getKeyIndex() {
		// The session is created on first use and then cached; it is keyed by the element id and
		// the signing private key.
		if (keyIndex==null) {
			keyIndex = new KeySession(this.getElementId(), this.privateKey);
		}
		return keyIndex;
	}
	

	@Override
	public boolean isPublic() {
		return false;
	}


	@Override
	public boolean isAllowedKey(ElementKey fe) {
		return false;
	}

	@Override
	public boolean canAccess(NodeRef sender) {
		return false;
	}

	@Override
	public boolean setOwnerKey(ElementKey newOwner) {
		throw new RuntimeException("not supported");
	}

	@Override
	@Deprecated
	public void setDefaultKey(ElementKey key) {
		throw new RuntimeException("not supported");		
	}


	@Override
	public Session2 getKeyIndexView() {
		return getKeyIndex();
	}


	@Override
	public Session2 getSessionIndex() {
		Account caller = this.getContext().getAccount();
		// Only an admin account gets a session index, namely its own signing index; every other
		// caller gets null.
		if (this.isAdminKey(adminKey(caller))) {
			return caller.getSigningIndex();
		} else {
			return null;
		}
	}
	
	public void rekey(SymmetricKey key) {
		// Order matters here: the master record is attached if needed, then the role is unlocked
		// with the same key, because rekeyAdmins asserts the role is readable. After reassign,
		// every admin's sealed power key is resealed with the new derived key, and handOver
		// rotates the role key and adopts that key as the role base when it differs.
		if (!this.isKeyAttached()) {
			try {
				this.getMasterRecord().attach(this, key);
			} catch (AccessException e) {
				throw new RuntimeException(e);
			}
		}
		assert (adminKeyStore.getAdminRole() != null);
		adminKeyStore.unlockRole(key);
		assert (adminKeyStore.hasReadableRole());

		this.getMasterRecord().reassign(getBaseKey(), null);
		adminKeyStore.rekeyAdmins(this.getMasterRecord().getDerivedKey());
	}
	

	public SymmetricKey computeKey(Account caller) throws VersionMismatchException {
		assert(isAdminKey(adminKey(caller)));
		// Precondition: the caller is an admin. Its sealed entry is opened with its private key,
		// and a VersionMismatchException is passed on to the caller.
		return adminKeyStore.getPowerKey(adminKey(caller), caller.getPrivateKey());
	}
	
	
	/**
	 * Initializes role by computing the new role key.
	 * @param caller admin account
	 * @return false iff role had been already initialized
	 */
	public boolean initAdminRole(Account caller) {
		assert(isReadable());

		try {
			boolean res;
			// A role is created only when none exists, using the caller's unsealed power key as
			// its base; an existing role is kept and false is returned.
			if (adminKeyStore.getAdminRole() == null) {
				adminKeyStore.initRole(computeKey(caller));
				res = true;
			} else {
				res = false;
			}
			assert(adminKeyStore.getAdminRole() != null);
			
			return res;
		} catch (VersionMismatchException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public boolean isAdminOnly() {
		return false;
	}

	public CompanyElement() {
	}

	@SuppressWarnings("unused")
	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		// Each field is a length, an int tag and a value. Unknown tags go to skipField with the
		// length, and checkField is given the value start and the declared length after every
		// field.
		final byte fieldCount = in.get();
		for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
			final int fieldLength = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int valueStart = in.position();
			switch (tag) {
			case -1423461020: {
				this.adminKeyStore = (CompanyAdminKeys) SerialObject.readObject(in);
				break;
			}
			case -1876070948: {
				this.privateKey = PrivateCryptoKey.fromBytes(in);
				break;
			}
			case 1446899510: {
				this.publicKey = PublicCryptoKey.fromBytes(in);
				break;
			}
			case -1912143806: {
				this.elementKey = EncryptedElementKey.fromBytes(in);
				break;
			}
			case -1237460524: {
				int memberCount = IntCodec.readCount(in);
				this.memberKeys = new ElementKey[memberCount];
				for (int t = 0; t < memberCount; t++) {
					ElementKey key = ElementKey.fromBytes(in);
					memberKeys[t] = key;
				}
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

	@SuppressWarnings("unused")	@Override
	public int writeFields(ByteBuffer out, ByteBuffer secureOut) {
		int level = super.writeFields(out, secureOut);
		int fieldCount = 0;
		int secureFieldCount = 0;
		// The count slots are reserved before any field is written and filled in by the finish
		// calls once the counts are known; fields that are null are neither written nor counted.
		final int countPos = reserveCount(out);
		final int secureCountPos = reserveSecureCount(secureOut);
		// The admin store and the public key go to the public stream, while the element key, the
		// member keys and the signing private key go to secureOut.
		if (adminKeyStore != null) {
			fieldCount++;
			final int valueStart = beginField(out, -1423461020);
			adminKeyStore.toBytes(out);
			endField(out, valueStart);
		}
		if (elementKey != null) {
			secureFieldCount++;
			final int valueStart = beginField(secureOut, -1912143806);
			elementKey.toBytes(secureOut);
			endField(secureOut, valueStart);
		}
		if (memberKeys != null) {
			secureFieldCount++;
			final int valueStart = beginField(secureOut, -1237460524);
			// Members are written as a count followed by each key in array order, and readFields
			// rebuilds the array in that same order.
			IntCodec.writeCount(memberKeys.length, secureOut);
			for (ElementKey key : memberKeys) {
				key.toBytes(secureOut);
			}
			endField(secureOut, valueStart);
		}
		if (privateKey != null) {
			secureFieldCount++;
			final int valueStart = beginField(secureOut, -1876070948);
			privateKey.toBytes(secureOut);
			endField(secureOut, valueStart);
		}
		if (publicKey != null) {
			fieldCount++;
			final int valueStart = beginField(out, 1446899510);
			publicKey.toBytes(out);
			endField(out, valueStart);
		}
		finishFields(out, (byte)fieldCount, countPos, level);
		finishSecureFields(secureOut, (byte)secureFieldCount, secureCountPos, level);
		return level + 1;
	}


	@Override
	public ElementType getNameDescriptor() {
		return getNameObject();
	}


	@Override
	public BaseElement getBaseElement() {
		return getMasterRecord();
	}
}
