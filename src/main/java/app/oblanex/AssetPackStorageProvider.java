/*
 * Builds a new StateManager on each get(). The state, migrators and session providers are resolved
 * at once and cast to LocalPackStore, AssetPackSettings and SessionStore. The location and path
 * providers are handed over as Lazy wrappers instead.
 */
package app.oblanex;

import core.Lazy;
import core.Provider;
import core.Providers;

public final class AssetPackStorageProvider implements Provider {

    public final Provider stateProvider;

    public final Provider locationProvider;

    public final Provider pathProvider;

    public final Provider extractorProvider;

    public final Provider sessionProvider;

    public AssetPackStorageProvider(
            Provider stateProvide,
            Provider location,
            Provider path,
            Provider migrators,
            Provider session) {
        this.stateProvider = stateProvide;
        this.locationProvider = location;
        this.pathProvider = path;
        this.extractorProvider = migrators;
        this.sessionProvider = session;
    }

    @Override
    public final Object get() {
        Object state = this.stateProvider.get();
        // Only these two are wrapped, so neither provider is called while the StateManager is
        // constructed.
        Lazy location = Providers.lazy(this.locationProvider);
        Lazy path = Providers.lazy(this.pathProvider);
        Object migrators = this.extractorProvider.get();
        Object session = this.sessionProvider.get();
        return new StateManager((LocalPackStore) state, location, path, (AssetPackSettings) migrators, (SessionStore) session);
    }
}
