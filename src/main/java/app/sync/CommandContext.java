package app.sync;

/**
 * What the settings commands share: the dialog service whose current context is the logged-in
 * session, which LoggedInCommand probes. Made at the start, it registers the settings commands
 * on the program's services.
 */
final class CommandContext {

  final DialogService session;

  CommandContext(CommandRegistry2 registry, DialogService session, AppContext2 client) {
    this.session = session;
    registry.register(new SetInrateCommand(this, "setInrate", client));
    registry.register(new SetOutrateCommand(this, "setOutrate", client));
    registry.register(new LimitOutrateCommand(this, "limitOutrate", client));
    registry.register(new EnableStatusServerCommand(this, "enableStatusServer", client));
    registry.register(new DisableStatusServerCommand(this, "disableStatusServer", client));
    registry.register(new StatusServerAddressCommand(this, "statusServerAddress", client));
    registry.register(new RestartOnUpdateCommand(this, "restartOnUpdate", "restartOnUpdate true|false", client));
    registry.register(new ClearCacheCommand(this));
    registry.register(new PathConfigCommand(this, "pathConfig", client));
    registry.register(new ShowSettingsCommand(this, "showSettings", client.getApplicationInfo(), client));
  }
}
