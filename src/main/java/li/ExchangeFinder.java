package li;

import ii.b0_2;
import ii.i0_2;
import ii.t_2;
import ii.y_2;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

import okhttp3.internal.connection.RouteException;

/**
 * Attempts to find the connections for a sequence of exchanges. This uses the following strategies:
 *
 * <ol>
 *     <li>If the current call already has a connection that can satisfy the request it is used.
 *
 *     <li>If there is a connection in the connection pool that can satisfy the request it is used.
 *
 *     <li>If there's a route ready to try, that route is tried.
 *
 *     <li>Otherwise a fresh route is selected. This is blocking!
 * </ol>
 */
public final class ExchangeFinder {
  public final j_2 transmitter;
  public final ii.a_2 address;
  public final i_2 routeSelector;
  public final g_2 connectionPool;
  public final ii.f_2 call;
  public final t_2 eventListener;

  // State guarded by connectionPool.
  public i0_2 nextRoute;
  public f_2 candidate;
  public boolean hasFailure;
  public i_2.a_2 routeSelection;

  public ExchangeFinder(j_2 transmitter, g_2 connectionPool,
      ii.a_2 address, ii.f_2 call, t_2 eventListener) {
    this.transmitter = transmitter;
    this.connectionPool = connectionPool;
    this.address = address;
    this.call = call;
    this.eventListener = eventListener;
    // The route selector shares connectionPool.e with the route recorded after each connect.
    this.routeSelector = new i_2(address, connectionPool.e,
        call, eventListener);
  }

  /**
   * Returns a connection to host a new stream. This prefers the existing connection if it exists,
   * then the pool, finally building a new connection.
   */
  private f_2 findConnection(int connectTimeout, int readTimeout, int writeTimeout,
      int pingIntervalMillis, boolean connectionRetryEnabled,
      boolean doExtensiveHealthChecks) throws IOException {
    boolean foundPooledConnection = false;
    f_2 result = null;
    i0_2 selectedRoute = null;
    f_2 releasedConnection;
    Socket toClose;
    // This locked section only decides, without blocking. Closing the socket and firing events
    // happen after the lock is released.
    synchronized (connectionPool) {
      if (transmitter.isCanceled()) throw new IOException("Canceled");
      hasFailure = false; // This is a fresh attempt.

      // Attempt to use an already-allocated connection. We need to be careful here because our
      // already-allocated connection may have been restricted from creating new exchanges.
      releasedConnection = transmitter.connection;
      // transmitter.d() runs under the lock, and its socket is closed only after the lock is
      // released.
      toClose = transmitter.connection != null && transmitter.connection.i
          ? transmitter.d()
          : null;
      // Re-read after d(). releasedConnection keeps the old connection only when
      // transmitter.connection is now null, and connectionReleased then fires.
      if (transmitter.connection != null) {
        // We had an already-allocated connection and it's good.
        result = transmitter.connection;
        releasedConnection = null;
      }
      if (result == null) {
        // Attempt to get a connection from the pool.
        if (connectionPool.b(address, transmitter, null, false)) {
          foundPooledConnection = true;
          result = transmitter.connection;
        } else if (nextRoute != null) {
          // A stored nextRoute is used once and then cleared.
          selectedRoute = nextRoute;
          nextRoute = null;
        } else if (canReuseCurrentRoute()) {
          selectedRoute = transmitter.connection.route();
        }
      }
    }
    ji.d_2.closeQuietly(toClose);

    if (releasedConnection != null) {
      eventListener.connectionReleased(call, releasedConnection);
    }
    if (foundPooledConnection) {
      eventListener.connectionAcquired(call, result);
    }
    if (result != null) {
      // If we found an already-allocated or pooled connection, we're done.
      return result;
    }

    // If we need a route selection, make one. This is a blocking operation.
    boolean newRouteSelection = false;
    // A new selection is made only when no route is chosen and the current selection is exhausted.
    // It runs outside the lock because it may block.
    if (selectedRoute == null && (routeSelection == null || !routeSelection.hasNext())) {
      newRouteSelection = true;
      routeSelection = routeSelector.next();
    }

    List<i0_2> routes = null;
    synchronized (connectionPool) {
      // Checked again because the lock was released during route selection.
      if (transmitter.isCanceled()) throw new IOException("Canceled");

      if (newRouteSelection) {
        // Now that we have a set of routes, make another attempt at getting a connection from
        // the pool.
        routes = routeSelection.getAll();
        if (connectionPool.b(
            address, transmitter, routes, false)) {
          foundPooledConnection = true;
          result = transmitter.connection;
        }
      }

      if (!foundPooledConnection) {
        if (selectedRoute == null) {
          selectedRoute = routeSelection.next();
        }

        // Create a connection and remember it as the candidate.
        result = new f_2(connectionPool, selectedRoute);
        // The candidate is visible under the pool lock while connecting and is cleared right after
        // the connect.
        candidate = result;
      }
    }

    // If we found a pooled connection on the 2nd time around, we're done.
    if (foundPooledConnection) {
      eventListener.connectionAcquired(call, result);
      return result;
    }

    // Connect. This is a blocking operation.
    result.connect(connectTimeout, readTimeout, writeTimeout, pingIntervalMillis,
        connectionRetryEnabled, call, eventListener);
    connectionPool.e.connected(result.route());

    Socket socket = null;
    synchronized (connectionPool) {
      candidate = null;

      // Last attempt at getting a pooled connection.
      if (connectionPool.b(address, transmitter, routes, true)) {
        // We lost the race! Close the connection we created and return the pooled connection.
        result.i = true;
        socket = result.socket();
        result = transmitter.connection;

        // It's possible for us to obtain a coalesced connection that is immediately unhealthy. In
        // that case we will retry the route we just successfully connected with.
        nextRoute = selectedRoute;
      } else {
        // Put the new connection into the pool, starting its cleanup if it is not running.
        if (!connectionPool.f) {
          connectionPool.f = true;
          g_2.g.execute(connectionPool.c);
        }
        connectionPool.d.add(result);
        transmitter.a(result);
      }
    }
    ji.d_2.closeQuietly(socket);

    eventListener.connectionAcquired(call, result);
    return result;
  }

  /**
   * Finds a connection and returns it if it is healthy, repeating until a healthy one is found.
   */
  public final f_2 findHealthyConnection(int connectTimeout, int readTimeout,
      int writeTimeout, int pingIntervalMillis, boolean connectionRetryEnabled,
      boolean doExtensiveHealthChecks) throws IOException {
    while (true) {
      f_2 candidate = findConnection(connectTimeout, readTimeout, writeTimeout,
          pingIntervalMillis, connectionRetryEnabled, doExtensiveHealthChecks);

      // Confirm that the connection is good.
      synchronized (connectionPool) {
        // When k is 0 and the connection is not multiplexed, it is returned without a health
        // check.
        if (candidate.k == 0 && !candidate.isMultiplexed()) {
          return candidate;
        }
      }

      // Return it if it passes the health check.
      if (candidate.isHealthy(doExtensiveHealthChecks)) {
        return candidate;
      }

      // Otherwise take it out of the pool and try again.
      candidate.noNewExchanges();
    }
  }

  /**
   * Returns true if there is a route left to try.
   */
  public final boolean hasRouteToTry() {
    synchronized (connectionPool) {
      if (nextRoute != null) return true;
      // This has a side effect: it stores the current connection's route in nextRoute so the next
      // findConnection uses it.
      if (canReuseCurrentRoute()) {
        // Use the route of the current connection next.
        nextRoute = transmitter.connection.route();
        return true;
      }

      // Otherwise check the remaining routes.
      return (routeSelection != null && routeSelection.hasNext()) || routeSelector.hasNext();
    }
  }

  /**
   * The caller must hold the connectionPool lock. Reuse requires j equal to 0 and a connection
   * reachable for the same URL.
   */
  public final boolean canReuseCurrentRoute() {
    f_2 allocatedConnection = transmitter.connection;
    return allocatedConnection != null && allocatedConnection.j == 0
        && ji.d_2.sameConnection(allocatedConnection.route().address().url(), address.url());
  }

  public final void trackFailure() {
    synchronized (connectionPool) {
      hasFailure = true;
    }
  }

  public mi.c_2 find(
      b0_2 client, y_2.a_2 chain, boolean doExtensiveHealthChecks) {
    int connectTimeout = chain.connectTimeoutMillis();
    int readTimeout = chain.readTimeoutMillis();
    int writeTimeout = chain.writeTimeoutMillis();
    int pingIntervalMillis = client.pingIntervalMillis();
    boolean connectionRetryEnabled = client.retryOnConnectionFailure();

    // Every failure sets hasFailure. A RouteException is rethrown as is, and any other IOException
    // is wrapped in one.
    try {
      f_2 resultConnection = findHealthyConnection(connectTimeout, readTimeout,
          writeTimeout, pingIntervalMillis, connectionRetryEnabled, doExtensiveHealthChecks);
      return resultConnection.d(client, chain);
    } catch (RouteException e) {
      trackFailure();
      throw e;
    } catch (IOException e) {
      trackFailure();
      throw new RouteException(e);
    }
  }
}
