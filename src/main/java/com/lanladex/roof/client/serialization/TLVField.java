package com.lanladex.roof.client.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a TLV message. Fields are written in index order, each under its one-byte code
 * or, when tag is given, under that four-character tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TLVField {
	int code() default 0;

	String tag() default "";

	int index();
}
