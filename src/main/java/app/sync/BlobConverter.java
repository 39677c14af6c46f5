package app.sync;

import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Background thread that converts the fragments of the root blob site and of each enabled member
 * account with write access into blobs. It marks the source as converted and stops only after a
 * round in which every site reported nothing left to convert.
 */
public class BlobConverter extends Thread {
	private final static Logger log = LoggerFactory
			.getLogger(BlobConverter.class);

	private final FragmentStore source;

	private final MessageSender blobWriter;

	private final BlobSink blobSink;

	public BlobConverter(final FragmentStore source) {
		super("Fragment to Blob converter"); //$NON-NLS-1$
		this.source = source;
		final BlobOptions options = new BlobOptions();
		// The bounds are 81920 = 80 * 1024 and 51200 = 50 * 1024.
		options.setUpperSize(81920);
		options.setLowerSize(51200);
		this.blobSink = new BlobSink(options, SharedProxy.getInstance(),
				new BlobCache(Globals.cacheFolder));
		this.blobWriter = new MessageSender(SharedProxy.getInstance());
	}

	@Override
	public void run() {
		try {
			while (true) {
				// Wait randomly between 0 and 7 days before each conversion
				// attempt
				Thread.sleep(BitUtils.random.nextInt(1000 * 60 * 60 * 24 * 7));
				try {
					boolean success = true;
					final Fragment root = this.source.getRootFragment();
					root.setTimeout(0);

					log.info("Converting to blobs in " + root); //$NON-NLS-1$

					// &= keeps visiting the remaining sites after one of them returns false.
					success &= this.convertBlobs(root.getBlobSite());

					for (final Iterator iterator = this.source.getAccounts()
							.iterator(); iterator.hasNext();) {
						final AdminAccount account = (AdminAccount) iterator
								.next();
						account.setTimeout(0);

						// Only enabled member accounts with write access
						if (!account.isMember() || !account.isEnabled()
								|| !account.hasAccess(AccessMode.WRITE)) {
							continue;
						}

						log.info("Converting to blobs in " + account); //$NON-NLS-1$

						success &= this.convertBlobs(account.getBlobSite());
					}

					// NB we only clear the flag if all was converted.
					if (success) {
						try {
							// We store in the source that we're done after
							// processing all blob sites under it
							this.source.markBlobsConverted();
							log.info("Blob conversion successfully completed"); //$NON-NLS-1$
							return;
						} catch (final CancelException e) {
							// Whether or not marking succeeds, the thread ends here rather than
							// trying again.
							log.error("Could not mark blobs as converted", e); //$NON-NLS-1$
						}
						return;
					}
				} catch (final ConversionAbort e) {
					// try again after the next wait
				}
			}
		} catch (InterruptedException | ItemException e) {
			// stop converting
		} finally {
			// Runs on every exit, including the interrupt sent by dispose().
			this.blobSink.dispose();
			log.info("Blob conversion finished"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns true only when the site had no fragments left. Any round that converted something
	 * returns false, even if it worked, so the next round checks again before the source is
	 * marked.
	 */
	private boolean convertBlobs(final BlobSite target)
			throws InterruptedException {
		final ArrayList fragments = new ArrayList<>();
		final FragmentListHolder setter = new CollectingVisitor(this,
				fragments);
		this.blobWriter.sendRetry(setter, 0L, 10, target.getSiteId());
		setter.getFragments();

		if (fragments.isEmpty()) {
			return true;
		}

		for (final Fragment3 fragment : (ArrayList<Fragment3>) fragments) {
			try {
				this.convertFragment(fragment, target);
			} catch (final ItemException e) {
				BlobConverter.log.warn("Could not convert " + fragment, e); //$NON-NLS-1$
			} catch (final CancelException e) {
				BlobConverter.log.warn("Could not convert " + fragment, e); //$NON-NLS-1$
			}
		}

		return false;
	}

	/**
	 * Convert the files in the given fragment to blobs, retrying the whole
	 * fragment after a cancellation.
	 */
	private void convertFragment(final Fragment3 fragment,
			final BlobSite target) throws InterruptedException, CancelException,
			ItemException {
		// Only CancelException2 restarts the whole fragment, after a 10 minute wait (1000 * 60 *
		// 10 = 600,000 ms); other exceptions propagate.
		while (true) {
			try {
				BlobConverter.log
						.info("Converting " + fragment); //$NON-NLS-1$
				for (final ElementKey ek : fragment.getElementKeys()) {
					try {
						final MediaFile protoMf = (MediaFile) this.source
								.getMediaIndex().lookup(ek);
						protoMf.setMode(0);
						protoMf.convertFile(this.blobSink, this.blobWriter,
								target, true);
					} catch (final ItemException e) {
						// A deleted media file is sent by key instead of being converted; any
						// other ItemException aborts the fragment.
						if (e.isDeleted()) {
							this.blobWriter.sendKeyedBlocking(
									fragment.getDescriptor().getKey(), ek,
									target.getSiteId());
						} else {
							throw e;
						}
					}
				}
				break;
			} catch (final CancelException2 e) {
				// wait ten minutes, then retry
			}
			Thread.sleep(1000 * 60 * 10);
		}
	}

	/**
	 * The interrupt ends run() through InterruptedException from one of its sleeps.
	 */
	public void dispose() {
		this.interrupt();
	}
}
