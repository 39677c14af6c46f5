package app.sync;

/**
 * The dialog that {@link LanladexFileFilter} was made for; nothing in the program opens it, and
 * its callers use the type only.
 */
class BrowseDialog {
}
