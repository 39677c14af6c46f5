package app.sync;

/**
 * Entry of a member in a container: a group or admin of a company, a folder in its parent, or an
 * element in the container that owns it.
 */
public class CompanyMembership extends FileEntry<ElementHandler> {

	public CompanyMembership(NodeContent container, ElementKey member) {
		super(container, member);
	}

	public CompanyMembership(NodeContent container, ChildKey member) {
		super(container, new ElementKey(member));
	}

	/**
	 * The element's entry in the container that owns it.
	 */
	public CompanyMembership(ElementHandler element) {
		super(element.getOwner(), element.getKey());
	}
}
