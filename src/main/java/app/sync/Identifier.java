package app.sync;

/**
 * Identifies the element a Descriptor describes.
 */
public class Identifier {
}
