package com.lanladex.roof.client.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class written as a TLV message: under the four-character tag value, or under the one
 * byte byteTag, with a length before its fields when writeLength is set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TLVMessage {
	String value() default "";

	boolean writeLength() default false;

	byte byteTag() default 0;
}
