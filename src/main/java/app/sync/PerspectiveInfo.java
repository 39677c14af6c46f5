/*
 * Pairs a fixed display name with a perspective and a factory for that perspective's root item;
 * subclasses supply both.
 */
package app.sync;

/**
 * Describes the qualities of a perspective.
 */
public abstract class PerspectiveInfo {

	private String name;

	public PerspectiveInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public abstract Perspective getPerspective();

	public abstract ResourceItem createItem(SessionLoader source);
}
