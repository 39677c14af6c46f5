/*
 * Checks a folder name against a fixed sequence of rules and returns the first failure as an
 * error-level result with a localized message, or a valid result with an empty message when every
 * rule passes.
 */
package app.sync;

public class FolderNameValidator {

    public static ValidationResult validateFolderName(String folderName) {
        if (folderName == null) {
            return new ValidationResult(Level.ERROR, Messages3
                    .getString("CreateSynchronizationDialog.LanladexFolderEmpty")); //$NON-NLS-1$
        }
        if (folderName.length() == 0) {
            return new ValidationResult(Level.ERROR, Messages3
                    .getString("CreateSynchronizationDialog.LanladexFolderEmpty")); //$NON-NLS-1$
        }
        // The limit is inclusive: a 1024-character name passes and a 1025-character name fails.
        if (folderName.length() > 1024) {
            return new ValidationResult(Level.ERROR, Messages3
                    .getString("CreateSynchronizationDialog.LanladexFolderTooLong", String.valueOf(1024))); //$NON-NLS-1$
        }
        // Order decides the message: " a." fails here on the leading space before the trailing-dot
        // rule is reached.
        if (folderName.startsWith(" ") || folderName.endsWith(" ")) { //$NON-NLS-1$ //$NON-NLS-2$
            return new ValidationResult(
                    Level.ERROR,
                    Messages3
                            .getString("CreateSynchronizationDialog.LanladexFolderHasEnclosingWhitespaces")); //$NON-NLS-1$
        }
        if (folderName.endsWith(".")) {
            return new ValidationResult(Level.ERROR, Messages3
                    .getString("CreateSynchronizationDialog.LanladexFolderHasEndingDot")); //$NON-NLS-1$
        }
        // Character validity is checked last; the message receives the name and the characters
        // found invalid.
        if (!ElementType.isValidName(folderName)) {
            return new ValidationResult(Level.ERROR, Messages3
                    .getString("CreateSynchronizationDialog.FolderNameInvalid", folderName, ElementType.findInvalidCharacters(folderName))); //$NON-NLS-1$
        }
        return new ValidationResult(Level.VALID, "");
    }

}
