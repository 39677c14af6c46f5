package app.sync;

/**
 * One entry of the list of items a window shows (DialogService.showItems).
 */
public interface ItemEntry {
}
