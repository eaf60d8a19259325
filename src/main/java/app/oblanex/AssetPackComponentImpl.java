/*
 * Builds the asset pack object graph by hand: the constructor creates one provider per dependency,
 * each fed the providers it needs, and the two interface methods read from that graph. Every field
 * except the two DelegateProviders and the module is wrapped with Providers.singleton. The
 * ContextModule built from the config is the root of the graph and is passed straight into
 * providers as a Provider. The two DelegateProviders close dependency cycles: they are handed out
 * empty and get their delegate only later in the constructor, so get() must not be called on the
 * graph before construction finishes.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

import core.DelegateProvider;
import core.Provider;
import core.Providers;
import settings.SettingsProviders;
import support.ContextBasedProvider;

public final class AssetPackComponentImpl implements AssetPackComponent {

    public final Provider packageStateCache;
    public final Provider sessionStore;
    public final Provider executor;
    public final Provider backgroundExecutor;
    public final Provider extractorProvider;
    public final Provider downloaderProvider;
    public final Provider contextProvider;
    public final DelegateProvider listenerSet;
    public final Provider versionResolverProvider;
    public final Provider stateProvider;
    public final DelegateProvider listenerProxy;
    public final Provider storageProvider;
    public final Provider fileProvider;
    public final Provider pathProvider;
    public final Provider sessionProvider;
    public final Provider verifierProvider;
    public final Provider cleanerProvider;
    public final Provider locationProvider;
    public final Provider splitProvider;
    public final Provider managerProvider;
    public final Provider threadFactoryProvider;
    public final Provider updateExecutorProvider;
    public final Provider updateProvider;
    public final Provider taskProvider;
    public final Provider connectorProvider;
    public final Provider assetPackManager;
    public final Provider notifierProvider;
    public final Provider extractionServiceProvider;

    public final ContextModule module;

    /**
     * Statements are ordered so that each provider is built after every provider it receives. The
     * DelegateProviders are the one exception, and they are what let later providers feed earlier
     * ones.
     */
    public AssetPackComponentImpl(LocalTestingConfig config) {
        module = new ContextModule(config);
        packageStateCache = Providers.singleton(new PackageStateCacheProvider(module));
        sessionStore = Providers.singleton(new SessionStoreProvider(module, packageStateCache));
        executor = Providers.singleton(ExecutorProvider.INSTANCE);
        backgroundExecutor = Providers.singleton(SettingsProviders.create());
        extractorProvider = Providers.singleton(new AssetPackStateProvider(sessionStore, packageStateCache, backgroundExecutor));
        downloaderProvider = Providers.singleton(new DownloaderProvider(module, executor, extractorProvider));
        contextProvider = Providers.singleton(new ContextProvider(module));
        // Created empty so that stateProvider, storageProvider and several others can take it now.
        // Its delegate, a TaskProvider, needs updateProvider, which is only built much further
        // down.
        listenerSet = new DelegateProvider();
        versionResolverProvider = Providers.singleton(VersionResolverFactory.INSTANCE);
        stateProvider = Providers.singleton(new StateProvider(sessionStore, listenerSet, executor, versionResolverProvider));
        // Same pattern: storageProvider and updateProvider receive it before its delegate exists.
        // That delegate depends on managerProvider, which in turn depends on storageProvider, so
        // it cannot be built first.
        listenerProxy = new DelegateProvider();
        storageProvider = Providers.singleton(new AssetPackStorageProvider(sessionStore, listenerSet, listenerProxy, executor, extractorProvider));
        fileProvider = Providers.singleton(new ConvertingProvider(sessionStore));
        pathProvider = Providers.singleton(new PathProvider(sessionStore));
        sessionProvider = Providers.singleton(new SessionProvider(sessionStore, listenerSet, stateProvider, versionResolverProvider, executor, backgroundExecutor, extractorProvider));
        verifierProvider = Providers.singleton(new VerifierProvider(sessionStore, listenerSet));
        cleanerProvider = Providers.singleton(new CleanerProvider(sessionStore, listenerSet, stateProvider, versionResolverProvider, executor));
        locationProvider = Providers.singleton(new LocationProvider(listenerSet));
        splitProvider = Providers.singleton(new SplitProvider(stateProvider, sessionStore, locationProvider, backgroundExecutor));
        managerProvider = Providers.singleton(new ManagerProvider(stateProvider, listenerSet, storageProvider, fileProvider, pathProvider, sessionProvider, verifierProvider, cleanerProvider, splitProvider));
        threadFactoryProvider = Providers.singleton(ThreadFactoryProvider.INSTANCE);
        updateExecutorProvider = Providers.singleton(UpdateExecutorProvider.INSTANCE);
        // Fills listenerProxy only here, once managerProvider and everything it takes have been
        // created.
        DelegateProvider.setDelegate(listenerProxy, Providers.singleton(new AssetPackManagerProvider(module, stateProvider, managerProvider, listenerSet, executor, threadFactoryProvider, versionResolverProvider, updateExecutorProvider, extractorProvider)));
        updateProvider = Providers.singleton(new UpdateProvider(contextProvider, listenerProxy, executor, module, packageStateCache, versionResolverProvider, extractorProvider));
        // Filled last of the two because its TaskProvider needs updateProvider, created just
        // above.
        DelegateProvider.setDelegate(listenerSet, Providers.singleton(new TaskProvider(module, downloaderProvider, updateProvider)));
        taskProvider = Providers.singleton(new ContextBasedProvider(module));
        connectorProvider = Providers.singleton(new ConnectorProvider(sessionStore, listenerSet, listenerProxy, taskProvider, stateProvider, executor, threadFactoryProvider, versionResolverProvider, backgroundExecutor, extractorProvider));
        assetPackManager = Providers.singleton(new BaseKeyManager(connectorProvider, module));
        notifierProvider = Providers.singleton(new NotifierProvider(module));
        extractionServiceProvider = Providers.singleton(new ExtractionServiceProvider(module, sessionStore, connectorProvider, notifierProvider));
    }

    @Override
    public final void injectExtractionService(AssetPackExtractionService service) {
        // Resolves the extraction service and stores it in the service's field a. The extraction
        // service's provider is built from module, sessionStore, connectorProvider and
        // notifierProvider. The cast throws if the provider yields another type.
        service.a = (ExtractionService) extractionServiceProvider.get();
    }

    @Override
    public final VehicleListAdapter getAssetPackManager() {
        // Resolves the provider built on BaseKeyManager. The result must be a VehicleListAdapter,
        // or the cast throws ClassCastException.
        return (VehicleListAdapter) assetPackManager.get();
    }
}
