package app.sync;

import javax.annotation.Nullable;

/**
 * Mapper for futures that cannot fail: it maps every exception to null.
 */
class NullMapper<X extends Exception> implements ExceptionMapper<Exception, X> {

	@Override
	@Nullable
	public X apply(@Nullable Exception input) {
		return null;
	}
}
