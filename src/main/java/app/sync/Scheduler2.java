package app.sync;

/**
 * Schedules the account's downloads on a number of workers, with jobs made by its factory.
 * Pausing holds back the downloads until resume (the jobs wait on the engine's rate limiter); the
 * user pauses and resumes from the tray and the status view.
 */
public class Scheduler2 {

	private final Engine engine;

	private final int workers;

	private final TransferFactoryApi factory;

	private final Object lock = new Object();

	private boolean paused;

	private boolean running;

	public Scheduler2(Engine engine, int workers, TransferFactoryApi factory) {
		this.engine = engine;
		this.workers = workers;
		this.factory = factory;
	}

	/**
	 * Starts scheduling; called once the file system is up.
	 */
	public void init() {
		synchronized (lock) {
			running = true;
			lock.notifyAll();
		}
	}

	/**
	 * Ends scheduling for good.
	 */
	public void shutDown() {
		synchronized (lock) {
			running = false;
			lock.notifyAll();
		}
	}

	public boolean isPaused() {
		synchronized (lock) {
			return paused;
		}
	}

	public void pause() {
		synchronized (lock) {
			paused = true;
			engine.getRateLimiter().setPause(true);
		}
	}

	public void resume() {
		synchronized (lock) {
			paused = false;
			engine.getRateLimiter().setPause(false);
			lock.notifyAll();
		}
	}

	@Override
	public String toString() {
		synchronized (lock) {
			return "Scheduler2[" + workers + " workers, " + factory.getClass().getSimpleName() + " on " + engine
					+ (running ? "" : ", stopped") + (paused ? ", paused" : "") + "]";
		}
	}
}
