/*
 * Holds two process-wide counters: a tick count read by current() and advanced by bump(), and a
 * separate query-id sequence whose first id is 1.
 */
package first.ecopt;

import java.util.concurrent.atomic.AtomicLong;

/** Monotonic tick and query-id counters. */
public final class EcoptTicks {

    private static final AtomicLong TICK = new AtomicLong();
    private static final AtomicLong QUERY_ID = new AtomicLong();

    private EcoptTicks() {}

    public static long current() {
        return TICK.get();
    }

    public static void bump() {
        TICK.incrementAndGet();
    }

    public static long nextQueryId() {
        return QUERY_ID.incrementAndGet();
    }
}
