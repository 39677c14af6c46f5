package app.sync;

/**
 * What a page makes for its view to work in: the context that actions started from the view act
 * on (for an overview page, the sync manager whose tasks it lists).
 */
public interface LeafPanel {
}
