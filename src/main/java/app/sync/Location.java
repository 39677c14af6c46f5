package app.sync;

/**
 * One end of a sync or backup: a local folder, a remote folder or a device root. Locations are
 * value objects (subclasses define equals and hashCode) and are used as map keys.
 */
public abstract class Location {

	/** Type code of the location kind. */
	public abstract short getType();

	public abstract boolean acceptsResource(ResourceKind resource);

	/** Takes over the value of b if it is of the same kind; returns whether it did. */
	public abstract boolean copyFrom(Location b);

	/** True when b lies strictly inside this location. */
	public abstract boolean isCovering(Location b);

	/** True when this location lies strictly inside b. */
	public abstract boolean isCoveredBy(Location b);

	public abstract Location copy();

	/** True when this location is root or lies inside it. */
	public boolean isWithin(Location root) throws ItemException {
		return equals(root) || isCoveredBy(root);
	}
}
