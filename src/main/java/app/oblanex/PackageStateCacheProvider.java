/*
 * Builds a new PackageStateCache per get(). It gets the Context by casting the held provider
 * itself to ContextModule, so that provider must be one.
 */
package app.oblanex;

import android.content.Context;

import core.Provider;

public final class PackageStateCacheProvider implements Provider {

    public final Provider moduleProvider;

    public PackageStateCacheProvider(Provider moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    @Override
    public final Object get() {
        Context context = ((ContextModule) this.moduleProvider).getContext();
        return new PackageStateCache(context);
    }
}
