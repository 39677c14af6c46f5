package com.lanladex.roof.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Call number of a capability method. An interface method and its native counterpart share the
 * number; it is read by reflection when the call tables are built.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Index {
	int value();
}
