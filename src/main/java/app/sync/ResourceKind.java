package app.sync;

/**
 * Kind of resource a sync location may be asked to hold.
 */
public interface ResourceKind {
}
