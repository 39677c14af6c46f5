/*
 * Starts a bandwidth guess when its button is selected. It disables the button, opens a progress
 * dialog built on a new progress model, and schedules a measurement task on the shared ticker that
 * receives that same model and the bandwidth settings.
 */
package app.sync;

import com.lanladex.presentation.dialog.preferences.connection.ConnectionPreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class BandwidthGuessListener extends SelectionAdapter
{

	private final Button button;
	private final BandwidthSettings settings;
	final ConnectionPreferencesPagePane pane;

	public BandwidthGuessListener(ConnectionPreferencesPagePane pane, Button button, BandwidthSettings settings)
	{
		this.pane = pane;
		this.button = button;
		this.settings = settings;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// The button is disabled at once so that repeated clicks cannot start overlapping
		// measurements; the dialog is given the button as well.
		button.setEnabled(false);

		final ProgressDialogModel model = new ProgressDialogModel(Messages3.getString("BandwidthPropertiesFacade.GuessBandwidth.Title"), //$NON-NLS-1$
				Messages3.getString("BandwidthPropertiesFacade.GuessBandwidth.Measuring"), ""); //$NON-NLS-1$

		MeasurementProgressDialog dialog = new MeasurementProgressDialog(this, pane.getShell(), model, button);
		dialog.open();

		// The task gets the same model the open dialog displays, so the two share one progress
		// state.
		Scheduler.ticker.schedule(500L, 100, new BandwidthMeasurementTask(this, model, this.settings));
	}
}
