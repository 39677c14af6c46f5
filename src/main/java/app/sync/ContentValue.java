package app.sync;

/**
 * Values that an element's content holds and views show (implemented by the element kinds that
 * carry such values).
 */
public interface ContentValue {
}
