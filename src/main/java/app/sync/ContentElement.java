package app.sync;

import java.util.Collection;
import java.util.HashSet;

/**
 * An element whose content is locked with a key of its own: who may hold that key (its holders
 * and members), which key indexes sign and read it, and how it is unlocked for the account that
 * reads it.
 */
public interface ContentElement {

	/** The part of the content read when no other is asked for. */
	Section getDefaultSection();

	/** The content's bytes; empty for an element whose content is its fields. */
	byte[] getPayload();

	/** True once the content is there to be read. */
	boolean isComplete();

	/** Runs the callback's sequence on this element. */
	void acceptDispatch(ChildrenSource path, NodeCallback callback);

	/** Unlocks the content for the account the element is read for. */
	void unlock(ChildrenSource path);

	/** Adds the keys of the element's members to set; null when it has none to add. */
	Collection<ElementKey> collectMembers(HashSet<ElementKey> set);

	/** The key the element is known by among holders of keys. */
	ElementKey getKeyId();

	/** Keys of the accounts that hold the element's key; null when none is listed. */
	Collection<ElementKey> listHolders();

	/** The access of the account the element is read for. */
	Access getAccessLevel();

	/** Whether data sent by sender is taken into the element. */
	boolean isAcceptedBy(ElementKey sender);

	/** Hands the loaded element, or why it can't be loaded, to the callback. */
	void runVisitor(ResultCallback visitor);

	String getNameText();

	byte getKind();

	/** The index the element signs with. */
	Session2 getKeyIndex();

	Session2 getKeyIndexView();

	/** The index of the reading account that signs for the element; null when it may not. */
	Session2 getSessionIndex();

	boolean isPublic();

	/** Whether the element may be opened with the key of fe. */
	boolean isAllowedKey(ElementKey fe);

	/** Whether the element at sender may reach this one. */
	boolean canAccess(NodeRef sender);

	/** Makes newOwner the owner of the element; true when it changed. */
	boolean setOwnerKey(ElementKey newOwner);

	@Deprecated
	void setDefaultKey(ElementKey key);

	/** Whether only admins may read the element. */
	boolean isAdminOnly();
}
