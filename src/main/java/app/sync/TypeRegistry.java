package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates empty wire objects by type id. Factories register themselves; the first one that knows
 * an id builds the instance.
 */
public abstract class TypeRegistry {

	private static final List<TypeRegistry> factories = new CopyOnWriteArrayList<TypeRegistry>();

	public static void addFactory(TypeRegistry factory) {
		factories.add(factory);
	}

	public static void registerFactory(TypeRegistry factory) {
		addFactory(factory);
	}

	/**
	 * Returns a new empty instance for the type id.
	 * 
	 * @throws IllegalArgumentException
	 *             if no registered factory knows the id.
	 */
	public static WireObject createInstance(short type) {
		for (TypeRegistry factory : factories) {
			WireObject message = factory.create(type);
			if (message != null)
				return message;
		}
		throw new IllegalArgumentException("unknown wire type: " + type);
	}

	/**
	 * Returns a new empty instance for the id, or null if this factory does not know it.
	 */
	public WireObject create(short type) {
		return createMessage(type);
	}

	/**
	 * Returns a new empty instance for the id, or null if this factory does not know it. Factories
	 * override either this method or {@link #create(short)}.
	 */
	public WireObject createMessage(short type) {
		return null;
	}
}
