/*
 * Reasons are serialized by ordinal, so constant order defines their wire values.
 */
package app.sync;

public enum CompanyMigrationReason {
    UNKNOWN,
    ALREADY_GOOD,
    HAS_NO_GROUPS,
    WRONG_USER,
    NO_POSSIBLE_COMPANY_ADMIN,
    MULTIPLE_POSSIBLE_COMPANY_ADMINS,
    CORRUPT_ADMIN_LIST
}
