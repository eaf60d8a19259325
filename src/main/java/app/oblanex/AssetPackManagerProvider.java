/*
 * Assembles a new AssetPackManagerImpl from nine injected providers each time get() is called. Six
 * are resolved immediately and cast to the types the constructor expects. Three are passed on as
 * Lazy wrappers from Providers.lazy instead of being resolved. The first provider is never called;
 * it is cast to ContextModule to read the Context.
 */
package app.oblanex;

import android.content.Context;

import core.Lazy;
import core.Provider;
import core.Providers;

public final class AssetPackManagerProvider implements Provider {

    public final Provider contextModule;

    public final Provider stateProvider;

    public final Provider storeProvider;

    public final Provider extractorProvider;

    public final Provider settingsProvider;

    public final Provider verifierProvider;

    public final Provider downloaderProvider;

    public final Provider executorProvider;

    public final Provider sessionProvider;

    public AssetPackManagerProvider(
            Provider module,
            Provider state,
            Provider store,
            Provider extractor,
            Provider settings,
            Provider verifier,
            Provider downloader,
            Provider executor,
            Provider session) {
        this.contextModule = module;
        this.stateProvider = state;
        this.storeProvider = store;
        this.extractorProvider = extractor;
        this.settingsProvider = settings;
        this.verifierProvider = verifier;
        this.downloaderProvider = downloader;
        this.executorProvider = executor;
        this.sessionProvider = session;
    }

    @Override
    public final Object get() {
        // The module argument must itself be a ContextModule instance, not merely a Provider of
        // one, or this cast throws.
        Context context = ((ContextModule) this.contextModule).getContext();
        Object state = this.stateProvider.get();
        Object store = this.storeProvider.get();
        // Wrapping these three means their providers are not called while the manager is being
        // built.
        Lazy migrator = Providers.lazy(this.extractorProvider);
        Object settings = this.settingsProvider.get();
        Object verifier = this.verifierProvider.get();
        Lazy downloader = Providers.lazy(this.downloaderProvider);
        Lazy executorProvider = Providers.lazy(this.executorProvider);
        Object session = this.sessionProvider.get();
        return new AssetPackManagerImpl(context, (AssetPackStateHolder) state, (PackStore) store, migrator, (AssetPackSettings) settings, (Verifier) verifier, downloader, executorProvider, (SessionStore) session);
    }
}
