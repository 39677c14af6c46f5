/*
 * Wraps a folder's child enumeration as a FileEnumeration, keeping the LocalFileItem that produced
 * the children as its owner.
 */
package app.sync;

import java.util.Enumeration;

class ChildEnumerator implements FileEnumeration{

	private final Enumeration<SyncItem> elements;
	final LocalFileItem owner;
	
	ChildEnumerator(LocalFileItem owner, Enumeration elements){
		this.owner = owner;
		this.elements = elements;
	}

	@Override
	public boolean hasMoreElements() {
		return elements.hasMoreElements();
	}

	@Override
	public SyncItem nextFile() {
		return elements.nextElement();
	}
	
}
