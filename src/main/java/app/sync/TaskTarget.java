package app.sync;

/**
 * What a task on a group works for: it keeps, in its record, the version of the group that the
 * task has brought it up to.
 */
interface TaskTarget {

	LongValue getRecord();
}
