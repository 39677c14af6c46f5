package app.sync;

/**
 * The part of an operation that finds where children go: it says which elements to load, one
 * step at a time, and how each loaded element is held.
 */
public abstract class InserterBase extends FolderLock {
}
