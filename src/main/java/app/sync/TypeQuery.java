package app.sync;

/** Looks for the child of a folder with a given name; children in the recycle bin do not count. */
class TypeQuery {
	private final ElementType name;

	TypeQuery(ElementType name) {
		this.name = name;
	}

	boolean matches(Element2 child) {
		return !child.isDeleted() && name.equals(child.getElementName());
	}
}
