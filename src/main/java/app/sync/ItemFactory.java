package app.sync;

/**
 * Makes the items below an item of the navigation tree; handed to ResourceItem.createChild.
 */
public interface ItemFactory {
}
