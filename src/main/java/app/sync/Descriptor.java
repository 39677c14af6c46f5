/*
 * Declares what a descriptor implementation must supply: accessors for its type, number, label,
 * style, format, text, items and owner, a deletion hook, a match test against a T element, and
 * indented output.
 */
package app.sync;

/**
 * Describes an element of type T.
 */
public interface Descriptor<T extends ModelElement> extends Describable {
    int getType();

    int getNumber();

    String getLabel();

    boolean isEnabled();

    void delete();

    Style getStyle();

    Fragment getFormat();

    boolean isVisible();

    boolean matches(T element);

    boolean isEmpty();

    String getText();

    SegmentRange[] getItems();

    Identifier getIdentifier();

    String getDescription();

    Owner getOwner();

    void writeTo(OutputWriter out, int indentLevel) throws FeedbackException;
}
