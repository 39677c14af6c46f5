/*
 * Serializable exception naming a company that does not exist. The company name is the only
 * serialized field, and both message methods format it into the same translation key.
 */
package app.sync;

import java.nio.ByteBuffer;

public class NonExistingCompanyException extends SerializableException {

    private CompanyName company;
    public NonExistingCompanyException() {
        // With no argument, CompanyName.DEFAULT is used, so writeFields and the messages always
        // have a name.
        this(CompanyName.DEFAULT);
    }
    public NonExistingCompanyException(CompanyName name) {
        this.company = name;
    }

    public NonExistingCompanyException(ByteBuffer bb) {
        super(bb);
    }

    @Override
    protected void readFields(ByteBuffer bb, int messageLength) {
        // Reads exactly what writeFields writes: one CompanyName.
        this.company = CompanyName.read(bb);
    }

    @Override
    protected void writeFields(ByteBuffer bb) {
        this.company.toBytes(bb);
    }
    
    @Override
    public short getType() {
        return 1841;
    }
    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // Formatted with Language.DEFAULT, while getLocalizedMessage uses Messages3.getString with
        // the same key and company argument.
        return Messages3.translateWithParams(
                "NonExistingCompanyException.Message",
                Language.DEFAULT,
                new Object[] {this.company});
    }
    /* (non-Javadoc)
     * @see java.lang.Throwable#getLocalizedMessage()
     */
    @Override
    public String getLocalizedMessage() {
        return Messages3.getString(
                "NonExistingCompanyException.Message",
                this.company);
    }

}
