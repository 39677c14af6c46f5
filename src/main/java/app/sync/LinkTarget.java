package app.sync;

/**
 * A link's target that is itself a link to a node kept elsewhere (another account's or a
 * group's); what lies below it is not counted as the linking folder's own.
 */
public interface LinkTarget extends LinkedElement {
}
