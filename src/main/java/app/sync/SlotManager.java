package app.sync;

/** Interface implemented by objects that manage slots of multiple connections. */
public interface SlotManager {
	/**
	 * @return the {@link SlotTable} of this object.
	 */
	SlotTable getSlotTable();

	/**
	 * Assign a slot.
	 * 
	 * @param slot
	 *            index of the slot.
	 */
	void assignSlot(short slot);

	/**
	 * @return the number of slots.
	 */
	public int countSlots();
}
