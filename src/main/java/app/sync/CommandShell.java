package app.sync;

/**
 * What the session commands (login, logout, current user, contacts, groups, quota) share: the
 * dialog service whose current context is the logged-in session.
 */
final class CommandShell {

  final DialogService dialogService;

  CommandShell(DialogService dialogService) {
    this.dialogService = dialogService;
  }
}
