/*
 * Resolves the bundle named by a login's entry info and launches it through a connector. execute
 * tries the cache first; otherwise fetchBundle looks the name up in the file store and the new
 * bundle is cached. runTransfer then sends a request through the connector and returns the Launch
 * left in a ResultHolder. Failures become FeedbackException or RetryableException with a localized
 * message. A stale bundle is evicted so that the next attempt fetches it again. The last resolved
 * bundle stays in a field that getBundle exposes.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleLauncher {

    private static final Logger log = LoggerFactory.getLogger(BundleLauncher.class);

    private Bundle bundle;

    private final FileStore fileStore;

    private final Cache cache;
    private final Connector connector;

    public BundleLauncher(Connector table, FileStore lookup, Cache cache) {
        this.fileStore = lookup;
        this.cache = cache;
        this.connector = table;
    }

    public Launch execute(LoginCredentials callback) throws FeedbackException {
        BundleInfo info = callback.getEntryInfo();
        // On a cache hit the file store lookup is skipped, and only a freshly fetched bundle is
        // stored back.
        bundle = cache.lookup(info);
        try {
            if (bundle == null) {
                bundle = fetchBundle(info);
                assert bundle != null;
                cache.store(bundle);
            }
            Launch launch = runTransfer(bundle, callback);
            try {
                // A NullPointerException while building or posting the event is only logged, so
                // the launch already obtained is still returned.
                UserProfile profile = AppContext.getSession().getProfile();
                EventBus.post(new BundleEvent("", bundle.getKey(), profile));
            } catch (NullPointerException ex) {
                log.error("@alex: "+ex, ex);
            }
            return launch;

        } catch (AuthException ex) {
            throw new FeedbackException(Messages3 .getString("Error.Logor.2"), ex);
        } catch (DeniedException ex) {
            // Denied access is reported as not retryable, unlike the stale case below.
            throw new RetryableException(Messages3 .getString("Error.Logor.3"), false);
        } catch (StaleException ex) {
            // Removing the cached entry makes the next execute call fetchBundle instead of reusing
            // the stale bundle.
            if (bundle != null) {
                cache.remove(bundle.getKey());
            }
            throw new RetryableException(Messages3 .getString("Error.Logor.4"), true);
        } catch (LoadException ex) {
            throw new FeedbackException(Messages3 .getString("Error.Logor.6"), ex);
        }
    }

    private Bundle fetchBundle(BundleInfo info) throws FeedbackException {
        try {
            try {
                ResultList list = new ResultList();
                fileStore.lookup(list, info.getName());
                ChildKey absoluteKey = list.first();
                // The lookup fills a ResultList. Without a second element no Bundle can be built,
                // so a retryable error is raised.
                if (list.second() == null) {
                    throw new RetryableException(Messages3 .getString("Error.Logor.1"), true);
                }
                return new Bundle(info, list.second(), absoluteKey);
            } catch (DisconnectEvent ex) {
                // DisconnectEvent is marked ignored and rethrown as is, not translated into a
                // feedback error.
                ex.ignore();
                throw ex;
            }
        } catch (CopyException ex) {
            throw new RetryableException(Messages3 .getString("Error.Logor.5"), true);
        } catch (ConversionAbort ex) {
            throw new FeedbackException(Messages3 .getString("Error.Logor.0"), ex);
        }
    }

    private Launch runTransfer(Bundle bundle, LoginCredentials callback) throws RetryableException {
        try {
            return dispatch(bundle, callback);
        } catch (BusyException ex) {
            throw new BusyTransferException(bundle.getEntryInfo());
        } catch (DeniedException e) {
            throw new RetryableException(Messages3 .getString("Error.Logor.5"), false);
        }
    }

    private Launch dispatch(Bundle bundle, LoginCredentials callback) {
        Request request = new ResultListener2(bundle.getKey(),  callback);
        ResultHolder holder = new ResultHolder( false);
        // The callback refuses retries. Once send returns, whatever the holder has is cast to
        // Launch.
        connector.send(new ElementKey(bundle.getKey(), bundle.getElementKey()), new LauncherCallback(this, request, holder));

        return (Launch) holder.getResult();
    }

    public Bundle getBundle() {
        return bundle;
    }

}
