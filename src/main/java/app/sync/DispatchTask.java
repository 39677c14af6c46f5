/*
 * Wraps one event for later delivery: run passes the stored handler, event type and data to the
 * owning tree item's onEvent, so the call can be queued wherever a Runnable is accepted.
 */
package app.sync;

class DispatchTask implements Runnable
{
	final FileTreeItem owner;
	private final ElementHandler envelope;
	private final EventType eventType;
	private final Object eventData;

	DispatchTask(FileTreeItem owner, ElementHandler envelope, EventType eventType, Object eventData)
	{
		this.owner = owner;
		this.envelope = envelope;
		this.eventType = eventType;
		this.eventData = eventData;
	}

	@Override
	public void run()
	{
		owner.onEvent(this.envelope, this.eventType, this.eventData);
	}
}
