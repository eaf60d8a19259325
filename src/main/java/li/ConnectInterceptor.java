/*
 * Before passing the request on, checks under the lock transmitter.b that flag n is not set and
 * that i holds no exchange. It then obtains a codec, with doExtensiveHealthChecks set for any
 * method other than GET. The codec is wrapped in a new exchange, which is recorded in
 * transmitter.i before realChain.proceed runs with it.
 */
package li;

import ii.b0_2;
import ii.e0_2;
import ii.g0_2;
import ii.y_2;

import java.io.IOException;

/** Opens a connection to the target server and proceeds to the next interceptor. */
public final class ConnectInterceptor implements y_2 {
  public final b0_2 client;

  public ConnectInterceptor(b0_2 client) {
    this.client = client;
  }

  @Override public g0_2 intercept(y_2.a_2 chain) throws IOException {
    mi.g_2 realChain = (mi.g_2) chain;
    e0_2 request = realChain.request();
    j_2 transmitter = realChain.transmitter();

    // Requests other than GET get extensive health checks.
    boolean doExtensiveHealthChecks = !request.method().equals("GET");
    synchronized (transmitter.b) {
      if (transmitter.n) {
        throw new IllegalStateException("released");
      }
      if (transmitter.i != null) {
        throw new IllegalStateException("cannot make a new request because the previous response is still open: please call response.close()");
      }
    }
    // Looked up outside the lock, so the checks above and the store below are two separate
    // critical sections.
    mi.c_2 codec = transmitter.h.find(transmitter.a, chain, doExtensiveHealthChecks);
    c_2 exchange = new c_2(transmitter, transmitter.c, transmitter.d, transmitter.h, codec);
    synchronized (transmitter.b) {
      transmitter.i = exchange;
      transmitter.j = false;
      transmitter.k = false;
    }

    return realChain.proceed(request, transmitter, exchange);
  }
}
