/*
 * Action titled "Welcome tour" that, when performed, shows its view through the shared AppHost
 * instance.
 */
package app.sync;

public class WelcomeTour extends ActionBase {

	@Override
	public ActionBase init(final ActionHost host, final ActionInfo info) {
		return super.setup(host, "Welcome tour", info);
	}

	@Override
	public void perform(final ActionContext context, int actionFlags) {
		AppHost.getInstance().display(getView());
	}

}
