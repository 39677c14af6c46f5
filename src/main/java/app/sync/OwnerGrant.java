package app.sync;

/**
 * An element that records the grant of a tree's owner; an operation on the tree leaves it as it is.
 */
public interface OwnerGrant {
}
