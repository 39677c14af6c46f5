package app.sync;

/**
 * Makes the element of a new company for the logged-in account, in two steps: prepare makes the
 * element, with the owner of the content key as its admin, and keeps the company's name pending in
 * the name index; commit stores the element on the server and makes the name the company's entry.
 */
public class CompanyCreator {

	private final CompanyNameIndex index;

	private final ChildKey key;

	private final CompanyName name;

	private final Branch branch;

	private final ContentKey owner;

	private final boolean indexed;

	/** The element prepared and not stored yet. */
	private CompanyElement element;

	/**
	 * @param branch the line of versions the element is made on, or null
	 * @param owner the content key of the account that creates the company and becomes its admin
	 * @param indexed whether the name index learns the company's name
	 */
	public CompanyCreator(CompanyNameIndex index, ChildKey key, CompanyName name, Branch branch, ContentKey owner,
			boolean indexed) {
		this.index = index;
		this.key = key;
		this.name = name;
		this.branch = branch;
		this.owner = owner;
		this.indexed = indexed;
	}

	public void prepare() {
		Account admin = AccountRegistry.getInstance().getContext().getAccount();
		element = new CompanyElement(name, new ElementKey(key), Clock.milliTime(), owner.getElementId(),
				admin.getPublicKey(), branch);
		if (indexed) {
			index.reserve(name, key);
		}
	}

	/**
	 * @throws ProtocolException3 if the server does not store the element
	 */
	public void commit() {
		assert element != null : "prepare before commit";
		try {
			AccountRegistry.getInstance().store(element);
		} catch (ItemException e) {
			throw new ProtocolException3(e);
		}
		element = null;
		if (indexed) {
			index.commit(name);
		}
	}

	public boolean hasPendingChanges() {
		return element != null || index.isPending(name);
	}
}
