/*
 * Serializable exception carrying a company name and a CompanyMigrationReason. writeFields writes
 * the company name followed by the reason's ordinal as an int, and readFields reads them back in
 * the same order. getReasonText turns the reason into an English sentence.
 */
package app.sync;

import java.nio.ByteBuffer;

public class CompanyMigrationException extends SerializableException {

    private CompanyName company;
    private CompanyMigrationReason reason;
    public CompanyMigrationException(CompanyName name, CompanyMigrationReason reason) {
        this.reason = reason;
        this.company = name;
    }

    public CompanyMigrationException(ByteBuffer bb) {
        super(bb);
    }

    public CompanyMigrationException() {
    }

    /**
     * UNKNOWN has no case of its own and falls to the default text, like any other reason without
     * one.
     */
    public String getReasonText() {
        switch (this.reason) {
        case ALREADY_GOOD: return "the company already has a company element";
        case HAS_NO_GROUPS: return "the company does not have groups";
        case WRONG_USER: return "the executing user is not admin in all groups";
        case NO_POSSIBLE_COMPANY_ADMIN: return "there is no user that is admin in all groups (or none has been found yet)";
        case MULTIPLE_POSSIBLE_COMPANY_ADMINS: return "there are multiple users that are admin in all groups";
        case CORRUPT_ADMIN_LIST: return "migratable according to a corrupt admin list on Identity Server";
        default: return "unknown reason";
        }
    }
    
    @Override
    protected void readFields(ByteBuffer bb, int messageLength) {
        this.company = CompanyName.read(bb);
        int reason = bb.getInt();
        // Ordinals at or beyond the enum's size map to UNKNOWN, e.g. a value of 9 read against the
        // seven constants.
        if (reason < CompanyMigrationReason.values().length)
            this.reason = CompanyMigrationReason.values()[reason];
        else
            this.reason = CompanyMigrationReason.UNKNOWN;
    }

    @Override
    protected void writeFields(ByteBuffer bb) {
        this.company.toBytes(bb);
        // The reason travels as its ordinal, so readFields depends on the same constant order in
        // CompanyMigrationReason.
        bb.putInt(this.reason.ordinal());
    }

    @Override
    public short getType() {
        return 1846;
    }

}
