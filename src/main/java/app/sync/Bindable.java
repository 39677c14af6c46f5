package app.sync;

/**
 * Marks a tree node that items can be bound to as a processing target (a device, a device
 * folder).
 */
public interface Bindable {
}
