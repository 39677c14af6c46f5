package app.sync;

/**
 * What a {@link RefreshTask} is run for; the task keeps it but refreshes only its host's view.
 */
interface RefreshOwner {
}
