/*
 * Serializable exception that carries a company name; the name is the only field written and read.
 */
package app.sync;

import java.nio.ByteBuffer;

public class CompanyRenameException extends SerializableException {

    private CompanyName company;
    public CompanyRenameException() {
        // With no argument, CompanyName.DEFAULT is used, so writeFields always has a name to
        // write.
        this(CompanyName.DEFAULT);
    }
    
    public CompanyRenameException(CompanyName name) {
        this.company = name;
    }

    public CompanyRenameException(ByteBuffer bb) {
        super(bb);
    }

    @Override
    protected void readFields(ByteBuffer bb, int messageLength) {
        this.company = CompanyName.read(bb);
    }

    @Override
    protected void writeFields(ByteBuffer bb) {
        this.company.toBytes(bb);
    }

    @Override
    public short getType() {
        return 1847;
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // The message is fixed text and does not include the stored company.
        return "company cannot be renamed";
    }
}
