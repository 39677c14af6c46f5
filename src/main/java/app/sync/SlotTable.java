package app.sync;

/**
 * The slots a {@link SlotManager} hands to its connections.
 */
public class SlotTable {
}
