package app.sync;

/**
 * Size details of a file: its width and height (of an image), a number and a value with its
 * label, as the details view's columns show and sort them.
 */
public interface SizedAttachment extends ChannelAttachment {

	int getWidth();

	int getHeight();

	long getLongValue();

	/** A number as text; may be null or not a number. */
	String getNumberText();

	/** May be null. */
	String getLabel();

	/** May be null. */
	String getValue();
}
