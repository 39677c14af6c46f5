package app.sync;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The references a folder holds to elements kept elsewhere, as its site makes them. */
public class ElementRefs {
	private final List<ElementRef> refs = new ArrayList<ElementRef>();

	public void add(ElementRef ref) {
		refs.add(ref);
	}

	public boolean remove(ElementRef ref) {
		return refs.remove(ref);
	}

	/** Removes the reference to the element id; false when there is none. */
	public boolean removeKey(ChildKey id) {
		for (Iterator<ElementRef> it = refs.iterator(); it.hasNext();) {
			if (it.next().getKey().toChildKey().equals(id)) {
				it.remove();
				return true;
			}
		}
		return false;
	}
}
