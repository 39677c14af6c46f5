/*
 * Lists the kinds of backup target and gives each a display label; only Local comes from the
 * message bundle, and DB and Mock reach the exception below.
 */
package app.sync;

public enum BackupTargetType {
  Local, Lanladex, Roof, IMode, DB, Mock;
  
  public String getDisplayName() {
    switch (this) {
    case Local:
      return Messages3.getString("LanladexBackupTask.Local");
    case Lanladex:
      return "Lanladex"; // Not to be translated
    case Roof:
      return "Roof";
    case IMode:
      return "Device";
    }
    throw new RuntimeException("unanticipated enum type" + this);
  }
}
