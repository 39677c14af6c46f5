package app.sync;

/**
 * What the session commands (login, logout, current user, contacts, groups, quota) share: the dialog
 * service whose current context is the logged-in session. Made at the start, it registers them.
 */
final class CommandShell {

  final DialogService dialogService;

  CommandShell(CommandRegistry2 registry, DialogService dialogService) {
    this.dialogService = dialogService;
    registry.register(new LoginCommand(this, "login",
        "login <user> <password> [enableautologin]", dialogService));
    registry.register(new LogoutCommand(this, "logout", dialogService));
    registry.register(new CurrentUserCommand(this, "currentUser", dialogService));
    registry.register(new ListContactsCommand(this));
    registry.register(new ListGroupsCommand(this));
    registry.register(new QuotaCommand(this));
  }
}
