package app.sync;

import java.nio.ByteBuffer;

/**
 * An element whose content is locked with a key of its own, the base key, and read for the account
 * of its context. A new element makes its base key; one read back stays locked until the key is
 * attached (unlockWithKey: from the account's key ring, or through its base element, the master
 * record). It stands at the root of its owner and has no children folder of its own. The number dn
 * and the base element go to the plain buffer, the name to the secure one.
 */
public abstract class ElementContext extends Result implements ElementNode, Node {

	private static final int TAG_DN = "dn".hashCode();

	private static final int TAG_BASE_ELEMENT = "baseElement".hashCode();

	private static final int TAG_NAME_DESCRIPTOR = "nameDescriptor".hashCode();

	private long dn;

	/** The line of versions the element was made on; not written. */
	private Branch branch;

	private BaseElement baseElement;

	private ElementType nameDescriptor;

	/** Null while the element is locked. */
	private volatile SymmetricKey baseKey;

	private volatile AccountContext context;

	/** For reading: locked until its key is attached. */
	protected ElementContext() {
	}

	/** A new element with key, belonging to owner, with a fresh base key. */
	protected ElementContext(ElementKey key, ElementKey owner, long dn, Branch branch) {
		super(key, owner);
		this.dn = dn;
		this.branch = branch;
		this.baseKey = SymmetricKey.generate();
	}

	/** The signer of the data the element writes. */
	protected abstract Signer makeSigner(ChildrenSource path);

	public ElementKey getElementId() {
		return getKey();
	}

	/** The key the element's content is locked with; null while it is locked. */
	protected SymmetricKey getBaseKey() {
		return baseKey;
	}

	public boolean isKeyAttached() {
		return baseKey != null;
	}

	/** Readable once the base key is attached. */
	@Override
	public boolean isReadable() {
		return isKeyAttached();
	}

	/** Attaches the base key: from now on the element is readable. */
	public void unlockWithKey(SymmetricKey key) {
		this.baseKey = key;
	}

	public BaseElement getBaseElement() {
		return baseElement;
	}

	protected void setBaseElement(BaseElement baseElement) {
		this.baseElement = baseElement;
	}

	public ElementType getNameDescriptor() {
		return nameDescriptor;
	}

	protected void setName(ElementType name) {
		this.nameDescriptor = name;
	}

	/** What the element is read for; null before it is handed to an account. */
	public AccountContext getContext() {
		return context;
	}

	public void setContext(AccountContext context) {
		this.context = context;
	}

	/** The account the element is read for; null without a context. */
	public Account getRootAccount() {
		AccountContext current = context;
		return current == null ? null : current.getAccount();
	}

	/** Loads other elements for this one, from its source. */
	protected Provisioner getProvisioner() {
		return new Provisioner(getChildrenSource());
	}

	/**
	 * The element's reference: a path of its name.
	 *
	 * @throws IllegalStateException while the element is locked and its name unknown
	 */
	public NodeRef buildReference() {
		if (nameDescriptor == null) {
			throw new IllegalStateException(this + " is locked, its name is not known");
		}
		return new NodeRef(nameDescriptor);
	}

	/**
	 * Unlocks the element for the account (result): with the key its key ring holds for it.
	 *
	 * @throws AccessException if the account holds none
	 */
	public void unlockWith(Result result) throws AccessException {
		if (isReadable()) {
			return;
		}
		Account caller = (Account) result;
		SymmetricKey key = caller.getKeyRing().getKey(getElementId());
		if (key == null) {
			throw new AccessException(this);
		}
		unlockWithKey(key);
	}

	/**
	 * Makes the element readable for the account of its context.
	 *
	 * @throws LoadException if there is no account or it can't open the element
	 */
	public void ensureLoaded() throws LoadException {
		if (isReadable()) {
			return;
		}
		Account account = getRootAccount();
		if (account == null) {
			throw new AccessException("No account to read it for", this);
		}
		unlockWith(account);
		if (!isReadable()) {
			throw new AccessException(this);
		}
	}

	/**
	 * Checks a result read under this element before it is taken.
	 *
	 * @throws AccessException if the result can't be read
	 */
	public void validate(Result result) throws AccessException {
		if (!result.isReadable()) {
			throw new AccessException(result);
		}
	}

	/** A copy of this version, which the caller may change. */
	public Node copy() {
		return (Node) createSnapshot();
	}

	@Override
	public String getDisplayName() {
		return nameDescriptor != null ? nameDescriptor.getName() : super.getDisplayName();
	}

	// --- as a node of the tree: the root of its owner, without children of its own

	@Override
	public ChildKey getParentId() {
		return getKey().getRoot();
	}

	@Override
	public ElementType getElementName() {
		return nameDescriptor;
	}

	@Override
	public ElementType getName() {
		return nameDescriptor;
	}

	/** Such an element carries no flags. */
	@Override
	public byte getFlags() {
		return 0;
	}

	/** It goes with its owner, never on its own. */
	@Override
	public boolean isDeleted() {
		return false;
	}

	@Override
	public void setParent(Folder parent) {
		throw new IllegalStateException(this + " stands at the root of its owner and is not moved");
	}

	@Override
	public void setDeleted(boolean deleted) {
		throw new IllegalStateException(this + " goes with its owner and is not trashed on its own");
	}

	@Override
	public void rename(ElementType name) {
		setName(name);
	}

	/** The element itself holds what belongs to it. */
	@Override
	public ChildKey getChildKey() {
		return getId();
	}

	@Override
	public ChildKey getTargetKey() {
		return getId();
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public boolean hasNamedChildren() {
		return false;
	}

	@Override
	public boolean hasDirNode() {
		return false;
	}

	/**
	 * Reads the element again from source and takes its newer state; the callback follows, told
	 * whether the element changed. A failed read leaves the element as it was.
	 */
	@Override
	public void refresh(ChildrenSource source, NodeCallback callback) {
		boolean progressed = false;
		try {
			Result latest = source.getChildren(getKey());
			if (latest != this && latest.getVersion() != getVersion()) {
				updateFrom(latest);
				progressed = true;
			}
		} catch (LoadException e) {
			log.warn("Refreshing " + this + " failed: " + e.getMessage());
		}
		callback.dispatch(this, progressed);
	}

	/** Without a dir node the revision of the children is 0, as for a folder. */
	@Override
	public int readRevision(boolean force, byte[] keyBytes) {
		return 0;
	}

	// --- written form

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		final byte fields = in.get();
		for (int i = 0; i < fields; i++) {
			final int bytes = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int marker = in.position();
			if (tag == TAG_DN) {
				dn = in.getLong();
			} else if (tag == TAG_BASE_ELEMENT) {
				baseElement = (BaseElement) SerialObject.readObject(in);
			} else if (tag == TAG_NAME_DESCRIPTOR) {
				nameDescriptor = ElementType.read(in);
			} else {
				skipField(in, bytes, tag, level);
			}
			checkField(in, marker, bytes, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer secureOut) {
		int level = super.writeFields(out, secureOut);
		byte plain = 0;
		byte secure = 0;
		final int countPos = reserveCount(out);
		final int secureCountPos = reserveSecureCount(secureOut);
		plain++;
		int marker = beginField(out, TAG_DN);
		out.putLong(dn);
		endField(out, marker);
		if (baseElement != null) {
			plain++;
			marker = beginField(out, TAG_BASE_ELEMENT);
			baseElement.toBytes(out);
			endField(out, marker);
		}
		if (nameDescriptor != null) {
			secure++;
			marker = beginField(secureOut, TAG_NAME_DESCRIPTOR);
			nameDescriptor.toBytes(secureOut);
			endField(secureOut, marker);
		}
		finishFields(out, plain, countPos, level);
		finishSecureFields(secureOut, secure, secureCountPos, level);
		return level + 1;
	}
}
