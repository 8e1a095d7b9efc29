/*
 * Acts as a process-wide registry that builds each SDK service, Room database, preferences file,
 * coroutine scope and system service on first use through Kotlin lazy delegates, so each object is
 * created at most once and then shared. Almost every service receives the single Container held by
 * container, and that shared container is how the services reach each other. savedApplication must
 * be set before any lazy that reads it, directly or through applicationContext, is touched. init
 * does this first under a lock, then eagerly creates a handful of services, starts mediation,
 * network tracking and consent observation, and wires flow subscriptions between remote config
 * sync, the ad state tracker and the app event bus. Only the first call to init does any of this.
 */
package pellevan.saykit.ads

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import androidx.room.Room
import androidx.work.WorkManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pellevan.saykit.feature.notification.db.NotificationDao
import pellevan.saykit.feature.notification.db.NotificationDatabase
import pellevan.saykit.feature.purchase.data.db.BillingDatabase
import pellevan.saykit.feature.purchase.data.db.dao.AmazonPurchaseDao
import pellevan.saykit.feature.purchase.data.db.dao.FailedConfirmationDao
import pellevan.saykit.feature.purchase.data.db.dao.PurchaseValidationDao
import pellevan.saykit.platform.PlatformBridgeImpl
import pellevan.saypromo.SayPromo
import pellevan.saypromo.SayPromoOffline

/**
 * A Kotlin object, so there is one instance per class loader. Every lazy here uses the default
 * synchronized mode, so when threads race on a first read the value is built once and the other
 * threads wait for it.
 */
object ServiceLocator {
    /**
     * Set only by init. Reading it earlier throws UninitializedPropertyAccessException, which is
     * what the database, system service and applicationContext lazies would hit if they were
     * touched before init.
     */
    lateinit var savedApplication: Application

    /**
     * Each lazy runs its lambda on the first read of value and caches the result. Because the
     * lambda also reads container.value, the first service touched creates the shared Container as
     * a side effect.
     */
    val appLifecycleObserver = lazy<AppLifecycleObserver> { AppLifecycleObserverImpl(container.value) }
    val activityTracker = lazy<ActivityTracker> { ActivityTrackerImpl(container.value) }
    val advertisingIdProvider = lazy<AdvertisingIdProvider> { AdvertisingIdProviderImpl(container.value) }
    val analyticsEventSender = lazy<AnalyticsEventSender> { AnalyticsEventSenderImpl(container.value) }
    val adRevenueTracker = lazy<AdRevenueTracker> { AdRevenueTrackerImpl(container.value) }
    val appInfoProvider = lazy<AppInfoProvider> { AppInfoProviderImpl(container.value) }
    val appVersionProvider = lazy<AppVersionProvider> {
        // the container is created even though the implementation does not take it
        container.value
        AppVersionProviderImpl()
    }
    val attributionTracker = lazy<AttributionTracker> { AttributionTrackerImpl(container.value) }
    val audienceSegmentProvider = lazy<AudienceSegmentProvider> { AudienceSegmentProviderImpl(container.value) }
    val backgroundTimer = lazy { BackgroundTimer(container.value) }
    val bannerAdManager = lazy<BannerAdManager> { BannerAdManagerImpl(container.value) }
    val bannerPlacementController = lazy<BannerPlacementController> { BannerPlacementControllerImpl(container.value) }
    val bannerVisibilityTracker = lazy<BannerVisibilityTracker> { BannerVisibilityTrackerImpl(container.value) }
    val batteryInfoProvider = lazy<BatteryInfoProvider> { BatteryInfoProviderImpl(container.value) }
    val buildInfoProvider = lazy<BuildInfoProvider> { BuildInfoProviderImpl(container.value) }
    val campaignTracker = lazy<CampaignTracker> { CampaignTrackerImpl(container.value) }
    /**
     * Builds a requester, cache and show tracker bound to the interstitial format just for this
     * loader, so these three objects are not shared with the rewarded loader assembled the same
     * way below.
     */
    val interstitialAdLoader = lazy<FullscreenAdLoader> {
        val adFormat = AdFormat.Interstitial
        val requester = FullscreenAdRequester(adFormat, container.value)
        val cache = FullscreenAdCache(adFormat, container.value)
        val showTracker = FullscreenAdShowTracker(adFormat, container.value)
        FullscreenAdLoaderImpl(adFormat, requester, cache, showTracker, container.value)
    }
    val cmpConsentProvider = lazy<CmpConsentProvider> { CmpConsentProviderImpl(container.value) }
    /**
     * Reads interstitialAdLoader.value, so the first access to the controller also builds the
     * loader and its helpers. The controller and any direct reader of interstitialAdLoader get the
     * same loader instance.
     */
    val interstitialAdController = lazy<FullscreenAdController> {
        FullscreenAdControllerImpl(AdFormat.Interstitial, interstitialAdLoader.value, container.value)
    }
    val connectivityMonitor = lazy<ConnectivityMonitor> { ConnectivityMonitorImpl(container.value) }
    val consentManager = lazy<ConsentManager> { ConsentManagerImpl(container.value) }
    val conversionTracker = lazy<ConversionTracker> { ConversionTrackerImpl(container.value) }
    val countryCodeProvider = lazy { CountryCodeProvider(container.value) }
    val crashReporter = lazy<CrashReporter> { CrashReporterImpl(container.value) }
    val currencyFormatter = lazy<CurrencyFormatter> { CurrencyFormatterImpl(container.value) }
    val deepLinkHandler = lazy<DeepLinkHandler> { DeepLinkHandlerImpl(container.value) }
    val deviceIdProvider = lazy<DeviceIdProvider> { DeviceIdProviderImpl(container.value) }
    /**
     * Exposed under the shared Initializer type. notificationInitializer is another lazy of the
     * same type, so callers pick one by property name, not by type.
     */
    val deviceInitializer = lazy<Initializer> { DeviceInitializer(container.value) }
    val consoleLogSink = lazy<LogSink> { ConsoleLogSink(container.value) }
    val analyticsAdEventListener = lazy<AdEventListener> { AnalyticsAdEventListener(container.value) }
    val analyticsPurchaseListener = lazy<PurchaseListener> { AnalyticsPurchaseListener(container.value) }
    /**
     * Same assembly as the interstitial loader but with AdFormat.Rewarded, so this loader owns its
     * own requester, cache and show tracker.
     */
    val rewardedAdLoader = lazy<FullscreenAdLoader> {
        val adFormat = AdFormat.Rewarded
        val requester = FullscreenAdRequester(adFormat, container.value)
        val cache = FullscreenAdCache(adFormat, container.value)
        val showTracker = FullscreenAdShowTracker(adFormat, container.value)
        FullscreenAdLoaderImpl(adFormat, requester, cache, showTracker, container.value)
    }
    /**
     * Creating this controller forces rewardedAdLoader, so the loader is built first and is the
     * same instance any other reader of rewardedAdLoader receives.
     */
    val rewardedAdController = lazy<FullscreenAdController> {
        FullscreenAdControllerImpl(AdFormat.Rewarded, rewardedAdLoader.value, container.value)
    }
    val eventQueue = lazy<EventQueue> { EventQueueImpl(container.value) }
    val experimentManager = lazy<ExperimentManager> { ExperimentManagerImpl(container.value) }
    val featureFlags = lazy<FeatureFlags> { FeatureFlagsImpl(container.value) }
    /**
     * Chooses the implementation once, on first read, from the runtime setting. The cast below
     * throws ClassCastException if the container's runtime settings provider is any class other
     * than RuntimeSettingsProviderImpl.
     */
    val ageSignalsProvider = lazy<AgeSignalsProvider> {
        val sdkContainer = container.value
        // make sure the runtime settings provider is created before the settings are read
        sdkContainer.runtimeSettingsProvider.value as RuntimeSettingsProviderImpl
        // A value of exactly 1 selects the mock, and any other value, for example 0 or 2, selects
        // AgeSignalsProviderImpl. The choice is cached by the lazy, so changing the setting later
        // in the same process does not switch implementations.
        if (RuntimeSettingsStore.settings.runtime.mock_age_signals == 1) {
            MockAgeSignalsProvider(sdkContainer)
        } else {
            AgeSignalsProviderImpl(sdkContainer)
        }
    }

    // never read
    private val firebaseTokenProvider = lazy<FirebaseTokenProvider> {
        container.value
        FirebaseTokenProviderImpl()
    }

    // never read
    private val fpsMonitor = lazy<FpsMonitor> {
        container.value
        FpsMonitorImpl()
    }

    // never read
    private val gameStateStore = lazy<GameStateStore> {
        container.value
        GameStateStoreImpl()
    }

    val gdprManager = lazy<GdprManager> { GdprManagerImpl(container.value) }
    val geoProvider = lazy<GeoProvider> { GeoProviderImpl(container.value) }
    val hashCalculator = lazy<HashCalculator> { HashCalculatorImpl() }
    val httpClientProvider = lazy<HttpClientProvider> { HttpClientProviderImpl(container.value) }
    val impressionTracker = lazy<ImpressionTracker> { ImpressionTrackerImpl(container.value) }
    val inAppReviewManager = lazy<InAppReviewManager> { InAppReviewManagerImpl(container.value) }
    val installReferrerProvider = lazy<InstallReferrerProvider> { InstallReferrerProviderImpl(container.value) }
    val installTracker = lazy<InstallTracker> { InstallTrackerImpl(container.value) }
    val interstitialCooldown = lazy<InterstitialCooldown> { InterstitialCooldownImpl(container.value) }
    val keyValueStorage = lazy<KeyValueStorage> { KeyValueStorageImpl(container.value) }
    val launchCounter = lazy<LaunchCounter> { LaunchCounterImpl(container.value) }
    val levelTracker = lazy<LevelTracker> { LevelTrackerImpl(container.value) }
    val localeProvider = lazy<LocaleProvider> { LocaleProviderImpl(container.value) }
    val mediationAdapterRegistry = lazy<MediationAdapterRegistry> { MediationAdapterRegistryImpl(container.value) }
    val consentStateObserver = lazy<ConsentStateObserver> { ConsentStateObserverImpl(container.value) }
    val mediationInitializer = lazy<MediationInitializer> { MediationInitializerImpl(container.value) }
    val memoryMonitor = lazy<MemoryMonitor> { MemoryMonitorImpl(container.value) }
    val networkStateTracker = lazy<NetworkStateTracker> { NetworkStateTrackerImpl(container.value) }
    val offerwallManager = lazy<OfferwallManager> { OfferwallManagerImpl(container.value) }
    val pauseTracker = lazy<PauseTracker> { PauseTrackerImpl(container.value) }
    val performanceTracker = lazy<PerformanceTracker> { PerformanceTrackerImpl(container.value) }
    val placementProvider = lazy<PlacementProvider> { PlacementProviderImpl(container.value) }
    val playTimeTracker = lazy<PlayTimeTracker> { PlayTimeTrackerImpl(container.value) }
    val popupManager = lazy<PopupManager> { PopupManagerImpl(container.value) }
    val privacyPolicyProvider = lazy<PrivacyPolicyProvider> {
        container.value
        PrivacyPolicyProviderImpl()
    }
    val progressionTracker = lazy<ProgressionTracker> { ProgressionTrackerImpl(container.value) }
    val remoteConfigSync = lazy<RemoteConfigSync> { RemoteConfigSyncImpl(container.value) }
    val purchaseHistoryRepository = lazy<PurchaseHistoryRepository> { PurchaseHistoryRepositoryImpl(container.value) }
    val purchaseRepository = lazy<PurchaseRepository> { PurchaseRepositoryImpl(container.value) }
    val purchaseValidator = lazy<PurchaseValidator> { PurchaseValidatorImpl(container.value) }
    /**
     * Opens the Room file on first read using savedApplication, so it must not be touched before
     * init. With both destructive fallbacks set, a schema version change up or down with no
     * registered migration drops and recreates all tables, losing the stored billing rows instead
     * of failing to open.
     */
    val billingDatabase = lazy {
        Room.databaseBuilder(savedApplication, BillingDatabase::class.java, "sk_content_data")
            .fallbackToDestructiveMigration(true)
            .fallbackToDestructiveMigrationOnDowngrade(true)
            .build()
    }

    // never read
    private val failedConfirmationDao = lazy<FailedConfirmationDao> { billingDatabase.value.failedConfirmationDao() }

    // never read
    private val purchaseValidationDao = lazy<PurchaseValidationDao> { billingDatabase.value.validationDao() }

    // never read
    private val amazonPurchaseDao = lazy<AmazonPurchaseDao> { billingDatabase.value.amazonPurchaseDao() }

    val ratingPromptManager = lazy<RatingPromptManager> { RatingPromptManagerImpl(container.value) }
    val randomProvider = lazy<RandomProvider> { RandomProviderImpl() }
    val remoteConfigRepository = lazy<RemoteConfigRepository> { RemoteConfigRepositoryImpl(container.value) }
    val requestSigner = lazy<RequestSigner> { RequestSignerImpl(container.value) }
    val retentionTracker = lazy<RetentionTracker> { RetentionTrackerImpl(container.value) }
    /**
     * The dispatcher receives a fixed list holding one DebugEventSink, and nothing here adds sinks
     * afterwards.
     */
    val eventDispatcher = lazy<EventDispatcher> {
        EventDispatcherImpl(container.value, listOf(DebugEventSink()))
    }
    val revenueCalculator = lazy<RevenueCalculator> { RevenueCalculatorImpl(container.value) }
    val dispatcherProvider = lazy<DispatcherProvider> { DispatcherProviderImpl() }
    /**
     * Each scope wraps one context taken from the provider, and the cast requires the provider to
     * be DispatcherProviderImpl. CoroutineScope(context) adds a plain Job when the context has
     * none, and in that case one failed child cancels the other work in that scope.
     */
    val backgroundScope = lazy {
        CoroutineScope((dispatcherProvider.value as DispatcherProviderImpl).backgroundContext.value)
    }
    val mainScope = lazy {
        CoroutineScope((dispatcherProvider.value as DispatcherProviderImpl).mainDispatcher.value)
    }
    val defaultScope = lazy {
        CoroutineScope((dispatcherProvider.value as DispatcherProviderImpl).defaultDispatcher.value)
    }
    val ioScope = lazy {
        CoroutineScope((dispatcherProvider.value as DispatcherProviderImpl).ioDispatcher.value)
    }
    val screenTracker = lazy<ScreenTracker> { ScreenTrackerImpl(container.value) }
    val sdkVersionProvider = lazy<SdkVersionProvider> { SdkVersionProviderImpl() }
    val segmentationManager = lazy<SegmentationManager> { SegmentationManagerImpl(container.value) }
    val sessionIdGenerator = lazy<SessionIdGenerator> { SessionIdGeneratorImpl() }
    val sessionManager = lazy<SessionManager> { SessionManagerImpl(container.value) }
    val sessionStorage = lazy<SessionStorage> { SessionStorageImpl(container.value) }
    val signatureVerifier = lazy<SignatureVerifier> { SignatureVerifierImpl() }
    val startupLatencyTracker = lazy<StartupLatencyTracker> { StartupLatencyTrackerImpl(container.value) }
    val storeLinkProvider = lazy<StoreLinkProvider> { StoreLinkProviderImpl(container.value) }
    val subscriptionManager = lazy<SubscriptionManager> { SubscriptionManagerImpl(container.value) }
    val testModeController = lazy<TestModeController> { TestModeControllerImpl(container.value) }
    val timeProvider = lazy<TimeProvider> { TimeProviderImpl(container.value) }
    val appEventBus = lazy<AppEventBus> { AppEventBusImpl(container.value) }
    val trafficSourceProvider = lazy<TrafficSourceProvider> { TrafficSourceProviderImpl(container.value) }
    val tutorialTracker = lazy { TutorialTracker(container.value) }
    val uiThreadExecutor = lazy<UiThreadExecutor> { UiThreadExecutorImpl(container.value) }
    val unityMessageSender = lazy<UnityMessageSender> { UnityMessageSenderImpl(container.value) }
    val userAgeProvider = lazy<UserAgeProvider> { UserAgeProviderImpl(container.value) }
    val userIdProvider = lazy<UserIdProvider> { UserIdProviderImpl(container.value) }
    val userPropertiesStore = lazy<UserPropertiesStore> { UserPropertiesStoreImpl(container.value) }
    val videoAdTracker = lazy<VideoAdTracker> { VideoAdTrackerImpl(container.value) }
    val viewportProvider = lazy<ViewportProvider> { ViewportProviderImpl(container.value) }
    val webViewProvider = lazy<WebViewProvider> {
        container.value
        WebViewProviderImpl()
    }
    val winStreakTracker = lazy<WinStreakTracker> { WinStreakTrackerImpl(container.value) }
    val adUnitIdProvider = lazy<AdUnitIdProvider> { AdUnitIdProviderImpl() }
    val appOpenAdManager = lazy<AppOpenAdManager> { AppOpenAdManagerImpl(container.value) }
    val platformBridge = lazy<PlatformBridge> { PlatformBridgeImpl(container.value) }
    val appStateStore = lazy<AppStateStore> { AppStateStoreImpl(container.value) }
    val backoffPolicy = lazy<BackoffPolicy> { BackoffPolicyImpl() }
    val remoteConfigProvider = lazy<RemoteConfigProvider> { RemoteConfigProviderImpl(container.value) }
    val clickTracker = lazy<ClickTracker> { ClickTrackerImpl(container.value) }
    val cohortProvider = lazy<CohortProvider> { CohortProviderImpl(container.value) }
    val configDownloader = lazy<ConfigDownloader> { ConfigDownloaderImpl(container.value) }
    val consentDialogPresenter = lazy<ConsentDialogPresenter> { ConsentDialogPresenterImpl(container.value) }
    val crossPromoManager = lazy<CrossPromoManager> { CrossPromoManagerImpl(container.value) }
    val configParser = lazy<ConfigParser> { ConfigParserImpl(container.value) }
    val crossPromoTracker = lazy<CrossPromoTracker> { CrossPromoTrackerImpl(container.value) }
    /**
     * Builds one Gson shared through this locator, with custom adapters. registerTypeAdapter
     * matches only the exact type given, so subclasses of these classes still go through Gson's
     * default reflective handling.
     */
    val gson = lazy<Gson> {
        val builder = GsonBuilder()
        builder.registerTypeAdapter(RemoteEndpoint::class.java, RemoteEndpointAdapter())
        builder.registerTypeAdapter(Purchase::class.java, PurchaseAdapter())
        builder.registerTypeAdapter(SayPromoEvent::class.java, SayPromoEventAdapter())
        builder.registerTypeAdapter(User::class.java, UserAdapter())
        builder.registerTypeAdapter(ConversionMetrics::class.java, ConversionMetricsJsonAdapter())
        builder.registerTypeAdapter(Duration::class.java, KotlinSettableDurationAdapter())
        // Registered by the generic Type taken from a TypeToken subclass rather than by a Class,
        // so this adapter applies only where that exact parameterized type is requested.
        builder.registerTypeAdapter(RemoteIpListTypeToken().type, RemoteIpAdapter())

        builder.create()
    }
    val dailyRewardManager = lazy<DailyRewardManager> {
        container.value
        DailyRewardManagerImpl()
    }
    val dateProvider = lazy<DateProvider> { DateProviderImpl() }
    val debugMenu = lazy<DebugMenu> { DebugMenuImpl(container.value) }
    val deviceClassifier = lazy<DeviceClassifier> { DeviceClassifierImpl(container.value) }
    val diskCache = lazy<DiskCache> { DiskCacheImpl(container.value) }
    val endpointSelector = lazy<EndpointSelector> { EndpointSelectorImpl(container.value) }
    val errorTracker = lazy<ErrorTracker> { ErrorTrackerImpl(container.value) }
    val eventBatcher = lazy<EventBatcher> { EventBatcherImpl(container.value) }
    val eventFilter = lazy<EventFilter> { EventFilterImpl(container.value) }
    val firstOpenTracker = lazy<FirstOpenTracker> { FirstOpenTrackerImpl(container.value) }
    val frequencyCapper = lazy<FrequencyCapper> { FrequencyCapperImpl(container.value) }
    val gameServicesManager = lazy<GameServicesManager> { GameServicesManagerImpl(container.value) }
    val googleBillingClient = lazy<GoogleBillingClient> { GoogleBillingClientImpl(container.value) }
    val heartbeatSender = lazy<HeartbeatSender> { HeartbeatSenderImpl(container.value) }
    val installIdProvider = lazy<InstallIdProvider> { InstallIdProviderImpl(container.value) }
    val ltvCalculator = lazy<LtvCalculator> { LtvCalculatorImpl(container.value) }
    val mediationConfigProvider = lazy<MediationConfigProvider> { MediationConfigProviderImpl(container.value) }
    val metricsReporter = lazy<MetricsReporter> { MetricsReporterImpl(container.value) }
    val networkClient = lazy<NetworkClient> { NetworkClientImpl(container.value) }
    val notificationChannelManager = lazy<NotificationChannelManager> { NotificationChannelManagerImpl(container.value) }
    val notificationContentProvider = lazy<NotificationContentProvider> { NotificationContentProviderImpl(container.value) }
    val notificationPermissionManager = lazy<NotificationPermissionManager> { NotificationPermissionManagerImpl(container.value) }
    val notificationIdGenerator = lazy<NotificationIdGenerator> { NotificationIdGeneratorImpl() }
    val notificationScheduler = lazy<NotificationScheduler> { NotificationSchedulerImpl(container.value) }
    val notificationClickHandler = lazy<NotificationClickHandler> { NotificationClickHandlerImpl(container.value) }
    val notificationSettingsStore = lazy<NotificationSettingsStore> { NotificationSettingsStoreImpl(container.value) }
    val notificationTimeCalculator = lazy<NotificationTimeCalculator> { NotificationTimeCalculatorImpl() }
    val notificationInitializer = lazy<Initializer> { NotificationInitializer(container.value) }
    /**
     * A second LogSink next to consoleLogSink. Like the analytics and revenue listener pairs, each
     * property yields its own instance of a shared interface.
     */
    val remoteLogSink = lazy<LogSink> { RemoteLogSink(container.value) }
    val revenueAdEventListener = lazy<AdEventListener> { RevenueAdEventListener(container.value) }
    val revenuePurchaseListener = lazy<PurchaseListener> { RevenuePurchaseListener(container.value) }
    val orientationProvider = lazy<OrientationProvider> { OrientationProviderImpl() }
    val paywallManager = lazy<PaywallManager> { PaywallManagerImpl(container.value) }
    val pendingPurchaseProcessor = lazy<PendingPurchaseProcessor> { PendingPurchaseProcessorImpl(container.value) }
    val permissionChecker = lazy<PermissionChecker> { PermissionCheckerImpl() }
    val playIntegrityChecker = lazy<PlayIntegrityChecker> { PlayIntegrityCheckerImpl(container.value) }
    val priceFormatter = lazy<PriceFormatter> { PriceFormatterImpl(container.value) }
    val productCatalog = lazy<ProductCatalog> { ProductCatalogImpl(container.value) }
    val purchaseManager = lazy<PurchaseManager> { PurchaseManagerImpl(container.value) }
    /**
     * A Room file separate from billingDatabase. Only the missing-migration fallback is configured
     * here, and with its argument set to true all tables are dropped when no migration path
     * exists.
     */
    val notificationDatabase = lazy {
        Room.databaseBuilder(
            savedApplication,
            NotificationDatabase::class.java,
            "SayKitNotifications"
        )
            .fallbackToDestructiveMigration(true)
            .build()
    }
    /**
     * Reading the DAO opens the notification database through its lazy, so this also depends on
     * init having set savedApplication.
     */
    val notificationDao = lazy<NotificationDao> { notificationDatabase.value.notificationDao() }
    val purchaseRestorer = lazy<PurchaseRestorer> { PurchaseRestorerImpl(container.value) }
    val pushTokenManager = lazy<PushTokenManager> { PushTokenManagerImpl(container.value) }
    val rateUsManager = lazy<RateUsManager> { RateUsManagerImpl(container.value) }
    val receiptVerifier = lazy<ReceiptVerifier> { ReceiptVerifierImpl(container.value) }
    val remoteNotificationHandler = lazy<RemoteNotificationHandler> { RemoteNotificationHandlerImpl(container.value) }
    val reminderManager = lazy<ReminderManager> { ReminderManagerImpl(container.value) }
    val requestQueue = lazy<RequestQueue> {
        container.value
        RequestQueueImpl()
    }
    val rewardManager = lazy<RewardManager> { RewardManagerImpl(container.value) }
    val sayPromoManager = lazy<SayPromoManager> { SayPromoManagerImpl(container.value) }
    val sayPromoCampaignStore = lazy<SayPromoCampaignStore> { SayPromoCampaignStoreImpl(container.value) }
    val sayPromoEventTracker = lazy<SayPromoEventTracker> { SayPromoEventTrackerImpl(container.value) }
    val sayPromoRenderer = lazy<SayPromoRenderer> { SayPromoRendererImpl(container.value) }
    val sdkErrorHandler = lazy<SdkErrorHandler> { SdkErrorHandlerImpl(container.value) }
    val settingsRepository = lazy<SettingsRepository> { SettingsRepositoryImpl(container.value) }
    val shareManager = lazy<ShareManager> { ShareManagerImpl(container.value) }
    val skuMapper = lazy<SkuMapper> { SkuMapperImpl() }
    val socialLoginManager = lazy<SocialLoginManager> { SocialLoginManagerImpl(container.value) }
    val splashScreenController = lazy<SplashScreenController> { SplashScreenControllerImpl() }
    val storageMigration = lazy<StorageMigration> { StorageMigrationImpl(container.value) }
    val storeFrontProvider = lazy<StoreFrontProvider> { StoreFrontProviderImpl(container.value) }
    val subscriptionValidator = lazy<SubscriptionValidator> { SubscriptionValidatorImpl(container.value) }
    val syncManager = lazy<SyncManager> { SyncManagerImpl(container.value) }
    val runtimeSettingsProvider = lazy<RuntimeSettingsProvider> {
        container.value
        RuntimeSettingsProviderImpl()
    }
    val thermalMonitor = lazy<ThermalMonitor> { ThermalMonitorImpl(container.value) }
    val timeZoneProvider = lazy<TimeZoneProvider> { TimeZoneProviderImpl(container.value) }
    val tokenRefresher = lazy<TokenRefresher> { TokenRefresherImpl(container.value) }
    val eventSerializer = lazy<EventSerializer> { EventSerializerImpl(container.value) }
    val eventTimestampProvider = lazy<EventTimestampProvider> { EventTimestampProviderImpl() }
    val eventValidator = lazy { EventValidator() }
    val externalLinkOpener = lazy<ExternalLinkOpener> { ExternalLinkOpenerImpl(container.value) }
    val facebookTracker = lazy<FacebookTracker> { FacebookTrackerImpl(container.value) }
    val fileLogger = lazy<FileLogger> { FileLoggerImpl(container.value) }
    val trackingAuthorizationManager = lazy<TrackingAuthorizationManager> { TrackingAuthorizationManagerImpl(container.value) }
    val trafficLimiter = lazy<TrafficLimiter> { TrafficLimiterImpl(container.value) }
    val transactionLogger = lazy<TransactionLogger> { TransactionLoggerImpl(container.value) }
    val firebaseAnalyticsBridge = lazy<FirebaseAnalyticsBridge> { FirebaseAnalyticsBridgeImpl(container.value) }
    val uninstallTracker = lazy<UninstallTracker> { UninstallTrackerImpl(container.value) }
    val updateChecker = lazy<UpdateChecker> { UpdateCheckerImpl(container.value) }
    val userConsentStore = lazy<UserConsentStore> { UserConsentStoreImpl(container.value) }
    val userEngagementTracker = lazy<UserEngagementTracker> { UserEngagementTrackerImpl(container.value) }
    val tutorialFlowManager = lazy<TutorialFlowManager> { TutorialFlowManagerImpl(container.value) }
    val userProfileRepository = lazy<UserProfileRepository> { UserProfileRepositoryImpl(container.value) }
    val userSegmentStore = lazy<UserSegmentStore> { UserSegmentStoreImpl(container.value) }
    val userSessionLogger = lazy<UserSessionLogger> { UserSessionLoggerImpl(container.value) }
    /**
     * The three preference lazies each ask the same provider for a different PreferencesType and
     * cast it to PreferencesProviderImpl. Each SharedPreferences object is fetched once and then
     * cached.
     */
    val defaultPreferences = lazy<SharedPreferences> {
        (preferencesProvider.value as PreferencesProviderImpl).get(PreferencesType.Default)
    }
    val preferencesMigrator = lazy<PreferencesMigrator> { PreferencesMigratorImpl(container.value) }
    val sayKitPreferences = lazy<SharedPreferences> {
        (preferencesProvider.value as PreferencesProviderImpl).get(PreferencesType.SayKit)
    }
    val unityPreferences = lazy<SharedPreferences> {
        (preferencesProvider.value as PreferencesProviderImpl).get(PreferencesType.Unity)
    }
    val versionChecker = lazy<VersionChecker> { VersionCheckerImpl(container.value) }
    val vibrationManager = lazy<VibrationManager> { VibrationManagerImpl(container.value) }
    val viewabilityTracker = lazy<ViewabilityTracker> { ViewabilityTrackerImpl(container.value) }
    val waterfallManager = lazy<WaterfallManager> { WaterfallManagerImpl(container.value) }
    val webRequestBuilder = lazy { WebRequestBuilder() }
    val webViewAdRenderer = lazy<WebViewAdRenderer> { WebViewAdRendererImpl(container.value) }
    val widgetManager = lazy<WidgetManager> { WidgetManagerImpl(container.value) }
    val workScheduler = lazy<WorkScheduler> { WorkSchedulerImpl(container.value) }
    val wrapperBridge = lazy<WrapperBridge> { WrapperBridgeImpl(container.value) }
    val zoneIdProvider = lazy<ZoneIdProvider> { ZoneIdProviderImpl(container.value) }
    val abTestAssigner = lazy<AbTestAssigner> { AbTestAssignerImpl() }
    val adImpressionQueue = lazy<AdImpressionQueue> { AdImpressionQueueImpl(container.value) }
    val adLoadTimeTracker = lazy<AdLoadTimeTracker> { AdLoadTimeTrackerImpl(container.value) }
    val adNetworkRegistry = lazy<AdNetworkRegistry> { AdNetworkRegistryImpl(container.value) }
    val adPauseController = lazy<AdPauseController> { AdPauseControllerImpl(container.value) }
    val adPlacementConfig = lazy<AdPlacementConfig> {
        container.value
        AdPlacementConfigImpl()
    }
    val adQualityMonitor = lazy<AdQualityMonitor> { AdQualityMonitorImpl(container.value) }
    val adRequestScheduler = lazy<AdRequestScheduler> { AdRequestSchedulerImpl(container.value) }
    val adSoundController = lazy<AdSoundController> { AdSoundControllerImpl(container.value) }
    val adStateTracker = lazy<AdStateTracker> { AdStateTrackerImpl(container.value) }
    val adTimeoutProvider = lazy<AdTimeoutProvider> { AdTimeoutProviderImpl() }
    val appCloseTracker = lazy<AppCloseTracker> { AppCloseTrackerImpl(container.value) }

    // never read
    private val sayPromo = lazy<SayPromo> { SayPromo(applicationContext.value) }

    /**
     * Built from applicationContext, so it also needs savedApplication to be set by init before
     * its first read.
     */
    val sayPromoOffline = lazy<SayPromoOffline> { SayPromoOffline(applicationContext.value) }
    /**
     * Holds whatever savedApplication is at first read. Since init assigns that field only once,
     * this is the Application passed to the first init call.
     */
    val applicationContext = lazy<Application> { savedApplication }
    /**
     * getSystemService returns null when the service is unavailable. The !! turns that into a
     * NullPointerException on first read rather than caching null.
     */
    val alarmManager = lazy<AlarmManager> {
        ContextCompat.getSystemService(savedApplication, AlarmManager::class.java)!!
    }
    /**
     * Same null handling as alarmManager: a missing NotificationManager fails on first read.
     */
    val notificationManager = lazy<NotificationManager> {
        ContextCompat.getSystemService(savedApplication, NotificationManager::class.java)!!
    }
    val workManager = lazy<WorkManager> { WorkManager.getInstance(savedApplication) }

    /**
     * The one Container passed to almost every service above, created by whichever of them is
     * touched first. The lambdas above can name it despite its later declaration because none of
     * them runs during object initialization.
     */
    val container = lazy { Container() }

    /**
     * Backs defaultPreferences, sayKitPreferences and unityPreferences. It is declared under the
     * interface type, but those three lazies cast it to PreferencesProviderImpl.
     */
    val preferencesProvider = lazy<PreferencesProvider> {
        PreferencesProviderImpl(container.value)
    }

    val appSettingsRepository = lazy<AppSettingsRepository> { AppSettingsRepositoryImpl(container.value) }

    // true until init has run once
    var initialized = true

    /**
     * Locks on the ServiceLocator object, so concurrent calls run one after another. The first
     * call flips the flag and does the setup, and any later call, even with a different
     * Application, returns at once and keeps the first savedApplication.
     */
    @Synchronized
    fun init(application: Application) {
        if (false == initialized) {
            return
        } else {
            // The flag is cleared before setup runs. If a step below throws, later calls still
            // return early and the remaining steps are not retried.
            initialized = false
        }

        // Assigned before any service is touched, because lazies such as billingDatabase,
        // alarmManager and applicationContext read this field directly.
        savedApplication = application

        // Reading value builds these services now rather than on first use, so any work their
        // constructors begin starts during init.
        adImpressionQueue.value
        platformBridge.value
        (mediationInitializer.value as MediationInitializerImpl).start()

        // observe is launched on the observer's container ioScope, so init returns without waiting
        // for it and the observation continues in the background.
        val consentObserver = consentStateObserver.value as ConsentStateObserverImpl
        consentObserver.container.ioScope.launch { consentObserver.observe() }

        (networkStateTracker.value as NetworkStateTrackerImpl).start()
        // Read only so that the purchase manager is created during init instead of at its first
        // use.
        purchaseManager.value

        // Remote config sync gets two collectors: ad states are handled on the container's
        // mainScope and app events on its ioScope. launchIn returns at once, and each collection
        // lasts until its scope is cancelled or the flow completes.
        val configSync = remoteConfigSync.value as RemoteConfigSyncImpl
        // touched so that it exists before the subscriptions below
        configSync.container.sessionInfo
        (configSync.container.adStateTracker as AdStateTrackerImpl).states
            .onEach { configSync.onAdState(it) }
            .launchIn(configSync.container.mainScope)
        (configSync.container.appEventBus as AppEventBusImpl).events
            .onEach { configSync.onAppEvent(it) }
            .launchIn(configSync.container.ioScope)

        // A separate collector on the same app event flow, run on the ioScope. Null events are
        // dropped by the filter, so onAppEvent is only called with non-null values.
        val stateTracker = adStateTracker.value as AdStateTrackerImpl
        val appEvents = (stateTracker.container.appEventBus as AppEventBusImpl).events
        appEvents.filter { it != null }
            .onEach { stateTracker.onAppEvent(it) }
            .launchIn(stateTracker.container.ioScope)
        // Null configs are skipped, so onRemoteConfig runs only for non-null configs. Like the
        // collector above, it runs on the container's ioScope.
        val remoteConfig = (stateTracker.container.remoteConfigProvider as RemoteConfigProviderImpl).config
        remoteConfig.filter { it != null }
            .onEach { stateTracker.onRemoteConfig(it) }
            .launchIn(stateTracker.container.ioScope)

        // Builds Gson on the background scope so adapter registration does not run on the thread
        // that called init. Because the lazy is synchronized, a caller that reads gson.value
        // during that build waits for it and then gets the same instance.
        backgroundScope.value.launch { gson.value }
    }
}
