/*
 * Reads and writes per-service lists of server addresses kept as application properties named
 * serverAddresses plus the lower-case service type. Each property holds entries split by spaces or
 * semicolons, and each entry is a priority key and a comma-separated server list joined by a slash
 * or space. saveAddresses writes this form and loadAddresses parses it back. A filter decides
 * which priorities are taken and when reading stops, and the result order is shuffled on each
 * call.
 */
package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAddressStore {

    private static final Logger log = LoggerFactory.getLogger(ServerAddressStore.class);

    private final static Pattern entrySplitter = Pattern.compile("[ ;]+");

    private final static Pattern hostSplitter = Pattern.compile("[ /]+");

    private final static Pattern addressSplitter = Pattern.compile("[ ,]+");

    private final IApplicationInfo properties;

    public ServerAddressStore(IApplicationInfo properties) {
        assert properties != null;
        this.properties = properties;
    }

    public ServerAddress[] getAddresses(ServiceType type) {
        AnyPriorityFilter filter = new AnyPriorityFilter(this);
        return loadAddresses(type, filter);
    }

    public ServerAddress[] getAddresses(ServiceType type, Priority priority) {
        // A null priority falls back to the lookup with no filter.
        if (priority == null) {
            return getAddresses(type);
        }

        // Matching uses the lower-case priority name, the same form saveAddresses writes.
        String key = toKey(priority);
        PriorityKeyFilter filter = new PriorityKeyFilter(this, key);
        return loadAddresses(type, filter);
    }

    private ServerAddress[] loadAddresses(ServiceType type, AddressFilter filter) {
        String propertyName = propertyName(type);
        String propertyValue = this.properties.getProperty(propertyName);
        // A missing property yields an empty array rather than null.
        if (propertyValue == null) {
            return new ServerAddress[0];
        }

        // entries separated by ' ' or ';'
        // for each entry, item 0 is the priority
        // and item 1 is a comma separated list
        // of servers
        String[] entries = entrySplitter.split(propertyValue);
        List<ServerAddress> addrList = new ArrayList<ServerAddress>();
        for (String entry : entries) {
            // split into priority/server list
            String[] values = hostSplitter.split(entry);
            // Entries with no server part are skipped, and anything after the second piece is
            // ignored.
            if (values.length >= 2 && filter.filter(values[0])) {
                // got servers
                String[] addresses = addressSplitter.split(values[1]);
                for (String address : addresses) {
                    ServerAddress addr = new ServerAddress(address);
                    addrList.add(addr);
                }
                // The filter can end the scan after an accepted entry, so entries after it are not
                // read.
                if (filter.isDone()) {
                    break;
                }
            }
        }
        // Shuffled in place on every call, so the order of the returned addresses varies between
        // calls.
        Collections.shuffle(addrList);
        return addrList.toArray(new ServerAddress[addrList.size()]);
    }

    public void saveAddresses(List<ServerAddressTable> list) {
        for (ServerAddressTable serverInfo : list) {
            String propertyName = propertyName(serverInfo.getType());
            StringBuilder value = new StringBuilder();
            for (Map.Entry<Priority, List<ServerAddress>> entries : serverInfo.getAddresses().entrySet()) {
                // Semicolons go only between priority groups, so two groups come out as
                // p1/a,b;p2/c.
                if (value.length() > 0) {
                    value.append(';');
                }
                String priority = toKey(entries.getKey());
                value.append(priority);
                value.append('/');
                boolean first = true;
                for (ServerAddress address : entries.getValue()) {
                    if (!first) {
                        value.append(',');
                    } else {
                        first = false;
                    }
                    value.append(address.toAddressString());
                }
            }
            // A failed save is logged, and the loop goes on with the next table.
            try {
                properties.saveProperty(propertyName, value.toString());
            } catch (UncheckedIOException e) {
                log.warn("failed to save server addresses in properties", e);
            }
        }
    }

    protected String toKey(Priority priority) {
        // Locale.ENGLISH makes lower-casing independent of the default locale, so keys written on
        // one machine match keys read on another.
        return priority.toString().toLowerCase(Locale.ENGLISH);
    }

    protected String propertyName(ServiceType type) {
        return "serverAddresses." + type.toString().toLowerCase(Locale.ENGLISH);
    }
}
