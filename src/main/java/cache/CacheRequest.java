/*
 * Interface giving a sink for body bytes and an abort call.
 */
package cache;

import ui.Sink;

public interface CacheRequest {
    Sink body();

    void abort();
}
