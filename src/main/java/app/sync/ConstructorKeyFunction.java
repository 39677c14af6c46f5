package app.sync;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import javax.annotation.Nullable;

/**
 * Key of a constructor: whether it takes a String (a message) among its parameters.
 */
class ConstructorKeyFunction implements Function<Constructor<?>, Boolean> {

	@Override
	public Boolean apply(@Nullable Constructor<?> input) {
		return Arrays.asList(input.getParameterTypes()).contains(String.class);
	}
}
