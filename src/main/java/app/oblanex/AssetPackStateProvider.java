/*
 * Factory that builds a fresh SessionStore on every get() from a LocalPackStore, a
 * PackageStateCache and Settings. Each is pulled from its provider and cast, and a provider
 * yielding another type makes the cast throw ClassCastException.
 */
package app.oblanex;

import core.Provider;
import settings.Settings;

public final class AssetPackStateProvider implements Provider {

    public final Provider storeProvider;
    public final Provider packageStateCacheProvider;
    public final Provider settingsProvider;

    public AssetPackStateProvider(Provider storeProvider, Provider packageStateCacheProvider, Provider settingsProvider) {
        this.storeProvider = storeProvider;
        this.packageStateCacheProvider = packageStateCacheProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        return new SessionStore(
                (LocalPackStore) storeProvider.get(),
                (PackageStateCache) packageStateCacheProvider.get(),
                (Settings) settingsProvider.get()
        );
    }
}
