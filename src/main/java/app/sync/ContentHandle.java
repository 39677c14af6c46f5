package app.sync;

/**
 * A content the file storage has stored as chunks: what an upload records in the file's element.
 */
public class ContentHandle extends ConversionResult {

	public ContentHandle(ContentOutput output, long modificationDate) {
		super(output, modificationDate);
	}
}
