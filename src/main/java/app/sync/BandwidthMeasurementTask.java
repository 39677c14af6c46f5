package app.sync;

/**
 * Measures the upload rate for the connection page's guess: every 200 ms, ten times, it reads the
 * rate the program's traffic monitor sees, reporting each reading as progress to the dialog's
 * model. The highest rate becomes the guessed limit of the settings; the model's monitor is done
 * at the end, with the problem when nothing was sent.
 */
class BandwidthMeasurementTask implements Runnable {

	static final int SAMPLES = 10;

	static final long INTERVAL = 200;

	final BandwidthGuessListener listener;

	private final ProgressDialogModel model;

	private final BandwidthSettings settings;

	private int samples;

	private long highest;

	BandwidthMeasurementTask(BandwidthGuessListener listener, ProgressDialogModel model, BandwidthSettings settings) {
		this.listener = listener;
		this.model = model;
		this.settings = settings;
	}

	@Override
	public void run() {
		DialogMonitor monitor = model.getMonitor();
		if (samples == 0) {
			monitor.addWork(SAMPLES);
		}
		if (monitor.isCancelled()) {
			monitor.done();
			return;
		}
		highest = Math.max(highest, Services.getTrafficStats().getMonitor().getOutRate());
		samples++;
		monitor.worked(1);
		if (samples < SAMPLES) {
			Scheduler.ticker.schedule(INTERVAL, this);
			return;
		}
		try {
			settings.applyGuess(highest);
		} catch (FeedbackException e) {
			monitor.notifyProblem(e);
		}
		monitor.done();
	}
}
